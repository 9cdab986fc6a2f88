/*
 * Binds comment rows for a list in which each row map holds a CommentData under "commentdata", a
 * Double under "icon" and, optionally, a banner View under "bannerview". getView lets
 * SimpleAdapter inflate and bind the row first, then fills in the user name, comment text, avatar,
 * like count and banner slot. Like state is stored per comment id in SharedObject under
 * "k_commentZanState" plus the id. A click on like needs a login token, updates the stored state
 * and the view, then posts to the praise endpoint.
 */
package rentebex.activitys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.data.CommentData;
import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class CommentViewApapter extends SimpleAdapter{
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Null, an empty string or the literal "null" all count as logged out when the like button is
	 * clicked.
	 */
	private String loginToken;
		
	public CommentViewApapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to,String _loginToken) {
		super(context, data, resource, from, to);
		this.list=data;
		this.context=context;
		this.loginToken=_loginToken;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =super.getView(position, convertView, parent);
		// Every row map must hold a CommentData under "commentdata"; if the entry is missing,
		// these casts throw NullPointerException.
		String content=((CommentData)list.get(position).get("commentdata")).getComment();
		String username=((CommentData)list.get(position).get("commentdata")).getUserName();
		((CommentData)list.get(position).get("commentdata")).getSex();
		String zannum = ((CommentData)list.get(position).get("commentdata")).getZanNum();
		// The count can arrive as the literal "null", so it becomes "0" before Integer.parseInt is
		// applied; any other non-numeric text throws NumberFormatException.
		if(zannum == null || "null".equals(zannum))
			zannum="0";
		final String  zannumstring=zannum;
		final String cid = ((CommentData)list.get(position).get("commentdata")).getCid();
		
		ImageView icon=(ImageView)view.findViewById(R.id.comment_item_icon);
		TextView  cusername=(TextView)view.findViewById(R.id.comment_item_username);
		TextView  ccomment=(TextView)view.findViewById(R.id.comment_item_usercomment);
		final ImageButton zanBtu= (ImageButton)view.findViewById(R.id.comment_item_zan);
		final TextView zanNum = (TextView)view.findViewById(R.id.comment_item_zannum);
		final RelativeLayout banneradItem=(RelativeLayout)view.findViewById(R.id.comment_item_bannerad);
		zanBtu.setTag(position);
		banneradItem.setTag(position);

		// Any non-null stored value counts as liked. The displayed count is then the server count
		// plus one, so "5" shows as 6.
		String isZaned = SharedObject.getString("k_commentZanState" + cid);
		if(isZaned != null){
			zanBtu.setClickable(false);
			zanBtu.setBackgroundResource(R.drawable.rentebex_cv_6);
			setZanNum(zanNum, String.valueOf(Integer.parseInt(zannum) + 1));
		}else{
			zanBtu.setBackgroundResource(R.drawable.rentebex_cv_2);
			setZanNum(zanNum, zannum);
		}
		
		// "icon" must hold a Double, because a null value throws when unboxed for setIconImage.
		setIconImage(icon, (Double)list.get(position).get("icon"));
		cusername.setText(username);
		ccomment.setText(content);
		
		//加载广告位 (a recycled row drops the banner of the row it showed before)
		banneradItem.removeAllViews();
		View bannerview = (View) list.get(position).get("bannerview");
		if(bannerview != null){
			// A View can have only one parent, and the same banner object may still sit in another
			// recycled row, so it is detached first; otherwise addView throws
			// IllegalStateException.
			if(bannerview.getParent()!=null){
				((ViewGroup)bannerview.getParent()).removeView(bannerview);
			}
			banneradItem.addView(bannerview);
			showBannerAd(banneradItem, true);
		}else {
			showBannerAd(banneradItem, false);
		}
		
		
		final Map<String, Object> params=new HashMap<String,Object>();
		params.put("token", loginToken);
		params.put("id", cid);
		zanBtu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (loginToken == null || loginToken.equals("null") || loginToken.equals("")) {
					Utils.showLongToast("需要登录后才可以点赞哦！");
				} else {
				
					// The key and the displayed count change before the request is sent, and
					// neither callback changes them again.
					SharedObject.updateKey("k_commentZanState" + cid, "zaned");
					zanBtu.setBackgroundResource(R.drawable.rentebex_cv_6);
					setZanNum(zanNum, String.valueOf(Integer.parseInt(zannumstring) + 1));
					
					ApiHandler.post("level/api/commentPraise", params, new PostListener(){

						@Override
						public void onSuccess(JSONObject data) {
							try {
								int code=data.getInt("code");
								// Only code 0 disables the button here; other codes end silently.
								if(code==0){
									Utils.showLongToast("点赞成功");
									zanBtu.setClickable(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String err) {
							ZLog.error("点赞失败："+err);
						}
						
					});
					
				}
				
			}
		});
		// setOnClickListener makes the button clickable again: a stored like keeps it disabled
		if(isZaned != null) zanBtu.setClickable(false);
		
		return view;
	}
	
	private void setIconImage(ImageView icon, double iconSeed){
		
		// A seed in [0, 1) maps to 0..11. For example, 0.5 × 12 = 6 picks touxiang6. A seed of 1.0
		// or more matches no branch, and the view keeps its previous background.
		int randNum = (int)(iconSeed * 12);
		
		if(randNum == 0)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang0);
		else if(randNum == 1)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang1);
		else if(randNum == 2)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang2);
		else if(randNum == 3)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang3);
		else if(randNum == 4)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang4);
		else if(randNum == 5)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang5);
		else if(randNum == 6)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang6);
		else if(randNum == 7)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang7);
		else if(randNum == 8)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang8);
		else if(randNum == 9)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang9);
		else if(randNum == 10)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang10);
		else if(randNum == 11)
			icon.setBackgroundResource(R.drawable.ksdk_personal_touxiang11);
	}
	
	private void setZanNum(TextView zanNumText, String zanNum){
		
		if(zanNum == null || "null".equals(zanNum)){
			zanNumText.setText("0");
		} else {
			
			// Counts up to 9999 are shown as they are. Larger counts become units of ten thousand
			// with one decimal: 12345 / 1000 = 12 by integer division, and 12 / 10.0 gives "1.2w".
			if(Integer.parseInt(zanNum)  <= 9999){
				zanNumText.setText(zanNum);
			} else {
				String shortNum = String.valueOf(Math.floor(Integer.parseInt(zanNum) / 1000) / 10)+"w";
				zanNumText.setText(shortNum);
			}
		}
	}
	
	private void showBannerAd(RelativeLayout ad,Boolean show){
		if (!show) {
			// GONE rather than INVISIBLE, so rows without a banner take up no space.
			ad.setVisibility(View.GONE);
			return;
		}
		
		// This replaces the position tag that getView set on the banner layout with the current
		// list size.
		ad.setTag(list.size());
		ad.setVisibility(View.VISIBLE);
	}
	
}
