/*
 * Shows the comment list for one level and lets a logged-in player post a new comment. onCreate
 * reads levelKey, group and token from the launching intent, requests the list, and wires up the
 * send and close handlers. getCommentList parses the response into list. loadBannerAd then
 * recursively collects one to three flow ads into adDatas, and getData builds the adapter rows,
 * placing ad views at the rows chosen by showAdRule. Both close paths finish the activity, drop
 * the ad list and close the banner; only the close button also fires and clears
 * KengSDK.mCmmonCloseListener2.
 */
package rentebex.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.data.CommentData;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.ApiHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.FlowAdListener;
import rentebex.listeners.PostListener;
import rentebex.modules.FlowDataAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * 评论区域
 */

public class CommentViewActivity extends KengBaseActivity {
    private RelativeLayout commentview,commentviewtitle;
    private TextView titlePageNum, commentTips, commentloadTips, editedTips;
    private Button sengMsgBtu;
    private ImageButton closeBtu;
    private EditText editMsg;
    private ListView commentListview;
    private CommentViewApapter adapter;
    /**
     * Parsed comments, replaced on each getCommentList call and read by getData and showAdRule, so
     * the ad slots depend on its size.
     */
    private ArrayList<CommentData> list;
    /**
     * Ads gathered by loadBannerAd; set to null when the view is closed.
     */
    private ArrayList<FlowDataAd> adDatas;
    private JSONArray _array;
    /**
     * Set from the intent after the list request has started; it is passed to the adapter when the
     * list response is handled.
     */
    private String loginToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_comment_view);
        commentview = (RelativeLayout) findViewById(R.id.comment_view);
        titlePageNum = (TextView) findViewById(R.id.comment_title_pagenum);
        sengMsgBtu = (Button) findViewById(R.id.comment_sendcomment);
        closeBtu = (ImageButton) findViewById(R.id.comment_title_closebtu);
        editMsg =  (EditText) findViewById(R.id.comment_editview);
        commentListview = (ListView) findViewById(R.id.comment_listview);
        commentviewtitle = (RelativeLayout) findViewById(R.id.comment_title_layout);
        commentTips = (TextView) findViewById(R.id.comment_tips);
        commentloadTips = (TextView) findViewById(R.id.comment_load_tips);
        editedTips = (TextView) findViewById(R.id.coment_edited_tips);


        if (editMsg != null){
            editMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loginToken is read at click time, so this check sees the value assigned
                    // later in onCreate.
                    if (loginToken == null){
                        Utils.showLongToast("需要登录后才可以评论哦！");
                    }

                }
            });
        }

        //广告数据
        adDatas = new ArrayList<>();
        //开始先隐藏
        commentviewtitle.setVisibility(View.GONE);
        //获取公卡上一界面传递的游戏名称、关卡名称信息、token信息
        String levelKey = getIntent().getStringExtra("levelKey");
        String group = getIntent().getStringExtra("group");
        //加载界面评论列表
        getCommentList(levelKey,group);
        loginToken = getIntent().getStringExtra("token");

        // Posting is enabled only for a token that is non-null, not the text "null" and not empty;
        // any other token hides the input and send button and shows the read-only tip instead.
        if ((loginToken != null) && (!loginToken.equals("null")) && (!loginToken.equals(""))){
            //发新评论
            sengMsgBtu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //收起键盘
                    closeKeyboard();
                    // Length counts Java chars, so a 15-character comment passes and a
                    // 14-character one fails; rejected text stays in the field.
                    String content = editMsg.getText().toString();
                    //判断是否为空，不为空发送评论
                    //评论不满15字发送失败
                    if (content.length() < 15){
                        Utils.showLongToast("评论失败，请发表满15字的评论！");

                    }else{
                        if ((content.length() != 0) && (content != null) && (content != "")) {
                            //创建HTTP发送数据
                            Map<String, Object> params = new HashMap<>();
                            // group and levelKey are read again from the intent, and avatar and
                            // parentId are sent as the literal string "null".
                            params.put("group", getIntent().getStringExtra("group"));
                            params.put("levelKey", getIntent().getStringExtra("levelKey"));
                            params.put("avatar", "null");
                            params.put("content", content);
                            params.put("parentId", "null");
                            params.put("token", loginToken);
                            ApiHandler.post("level/api/commentSubmit", params, new PostListener() {
                                @Override
                                public void onSuccess(JSONObject data) {

                                    try {
                                        int code = data.getInt("code");
                                        // Only code 0 counts as accepted; any other code, or a
                                        // missing field that throws JSONException, leaves the form
                                        // unchanged and shows no message.
                                        if (code == 0) {

                                            Utils.showLongToast("评论成功，管理员审核后才能展示!");
                                            //隐藏信息框，展示已发布信息
                                            editMsg.setClickable(false);
                                            // After success the input is hidden and the button
                                            // made unclickable, so a second post cannot be sent
                                            // from this screen.
                                            editMsg.setVisibility(View.GONE);
                                            sengMsgBtu.setClickable(false);
                                            editedTips.setVisibility(View.VISIBLE);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String err) {
                                    ZLog.error("评论失败：" + err);
                                }
                            });
                        } else {
                            Utils.showLongToast("评论失败，评论内容不能为空！");
                        }
                    }
                }
            });
        }else{
            sengMsgBtu.setVisibility(View.GONE);
            editMsg.setVisibility(View.GONE);
            editedTips.setVisibility(View.VISIBLE);
            editedTips.setText("快来看看小伙伴都说了啥！");
        }


        //禁用Listview的滑动变色效果
        commentListview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //便捷关闭界面

        commentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background closes the view like the close button, but does not
                // notify mCmmonCloseListener2.
                finish();
                //清空广告数据
                adDatas = null;
                //关闭广告
                KengSDK.getInstance().closeBanner();
            }
        });

        closeBtu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //清空广告数据
                adDatas = null;
                //关闭广告
                KengSDK.getInstance().closeBanner();
                // The listener is called at most once and then cleared, so a later close does not
                // call it again unless it is set anew.
                if(KengSDK.mCmmonCloseListener2 != null)
                {
                    KengSDK.mCmmonCloseListener2.onClose();
                }
                KengSDK.mCmmonCloseListener2 = null;
            }
        });

    }

    /**
     * 获取公卡评论列表
     */
    public void getCommentList(String levelKey,String group){

        // list is replaced before the request, so rows and ad slots reflect only this response.
        list = new ArrayList<CommentData>();
        //创建HTTP的post函数，调用Api库返回数据接口：
        Map<String,Object> params = new HashMap<>();
        params.put("group",group);
        params.put("levelKey",levelKey);
        // Only the first page is requested, with a size of 100; both values are sent as strings.
        params.put("page","1");
        params.put("size","100");
        ApiHandler.post("level/api/commentList", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {

                try {
                    int code = data.getInt("code");
                    // A non-zero code does nothing, which leaves the loading tip visible and the
                    // list empty.
                    if( code == 0 )
                    {
                        // The raw array is kept in _array and also parsed into CommentData
                        // objects.
                        _array = data.getJSONArray("data");
                        ZLog.log("输出当前的评论："+_array);

                        for( int i = 0 , size = _array.length() ; i < size ; i++ )
                        {
                            //解析Json获取JsonArray数组
                            JSONObject obj = _array.getJSONObject(i);
                            //将评论数据加入到数组对象集里
                            list.add(new CommentData(obj));
                        }

                        //有数据时才加载界面：
                        if ((list != null) && (list.size() != 0)) {
                            //设定插入Banner广告的数量
                            int count = 0;
                            // The ad count grows with the comment count: 1 to 7 comments ask for 1
                            // ad, 8 to 14 for 2, and 15 or more for 3; for example, 10 comments
                            // give a count of 2.
                            if (list.size() < 8) {
                                count = 1;
                            } else if (list.size() < 15) {
                                count = 2;
                            } else {
                                count = 3;
                            }
                            //加载Banner广告数据源

                            loadBannerAd(count, adDatas, new CommonCallListener() {
                                @Override
                                public void onSuccess() {
                                    // Runs once loadBannerAd finishes, whether or not any ads were
                                    // collected; the loading tip is swapped for the title bar and
                                    // the adapter is built from getData.
                                    commentloadTips.setVisibility(View.GONE);
                                    commentviewtitle.setVisibility(View.VISIBLE);
                                    //加载评论listview
                                    adapter = addListview(getData());
                                    commentListview.setAdapter(adapter);
                                    //修改评论数量
                                    if ((list != null) && (list.size() != 0)){
                                        titlePageNum.setText(String.valueOf(list.size()));
                                    }
                                }

                                // loadBannerAd as written only calls onSuccess, so this handler is
                                // not reached from it.
                                @Override
                                public void onError(int errorCode, String msg) {

                                }
                            });
                        }else{
                            // An empty data array hides the title and the list and shows the
                            // no-comments tip.
                            commentloadTips.setVisibility(View.GONE);
                            commentviewtitle.setVisibility(View.GONE);
                            commentListview.setVisibility(View.GONE);
                            commentTips.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                // A request failure only writes a log line; the loading tip stays visible.
                ZLog.error("评论内容获取失败："+err);

            }
        });
    }

    /**
     * 加载Banner广告数据
     */
    public void loadBannerAd(final int count, final ArrayList<FlowDataAd> ads, final CommonCallListener listener)
    {
        // This method recurses once per ad. Count drops on every callback, even when no view is
        // returned, so ads can end up with fewer than count entries. It finishes at once when no
        // flow ad is configured or createFlowAd returns null. If onViewCreated is never called,
        // the listener never fires.
        if( count > 0 )
        {
            // The configured flow-ad list is checked again on every recursion step.
            int size = PublicizesFactory.getAllFlowAd().size();
            if( size == 0)
            {
                listener.onSuccess();
            }
            else {
                // Each step asks PublicizesHandler for a new ad. With a count of 3 and ads that
                // all produce views, three loads run in sequence, and the call with a count of 0
                // then reports success with three entries.
                final FlowDataAd ad = PublicizesHandler.getInstance().createFlowAd();
                if( ad != null )
                {
                    ad.load(new FlowAdListener() {
                        @Override
                        public void onViewCreated(View view) {
                            if( view != null ) {
                                ads.add(ad);
                            }
                            loadBannerAd(count-1,ads,listener);
                        }
                    });
                }
                else {
                    listener.onSuccess();
                }
            }
        }
        else {
            listener.onSuccess();
        }
    }

    //收起键盘
    public void closeKeyboard(){
        // Hides the soft keyboard using the decor view's window token, with flags 0.
        InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    //初始化每个item的适配器
    public CommentViewApapter addListview(ArrayList<Map<String, Object>> data){


        // The three keys map in order to the three item text views, and the login token is passed
        // to the adapter as well.
        return new CommentViewApapter(this,
                data,
                R.layout.rentebex_comment_view_item,
                new String[] {
                        "username",
                        "usercomment",
                        "zannum"},
                new int[] {
                        R.id.comment_item_username,
                        R.id.comment_item_usercomment,
                        R.id.comment_item_zannum},
                loginToken);

    }

    /**
     * Builds one row map per comment. Each map holds the CommentData, a random number under "icon"
     * and, on ad slots, an ad view under "bannerview".
     */
    private ArrayList<Map<String,Object>> getData(){
        ArrayList<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        if ((list != null) && (list.size() != 0)){
            for (int i = 0; i < list.size(); i++){
                showAdRule(i);
                Map<String, Object> map = new HashMap<String,Object>();
                map.put("commentdata", list.get(i));
                map.put("icon",Math.random());
                // Ads are placed only when the first collected ad has a view; otherwise no row
                // gets one.
                if ((adDatas != null) && (adDatas.size() != 0) && (adDatas.get(0).getView() != null)){
                    // With one comment, row 0 gets the first ad; with two comments, row 1 does.
                    if (list.size() <= 2){
                        if (showAdRule(i)) {
                            map.put("bannerview", adDatas.get(0).getView());
                        }
                    } else if (i < 7) {
                        // Slots 1, 7 and 14 take the first, second and third ad.
                        if (showAdRule(i) && (adDatas.size() > 0)) {
                            map.put("bannerview", adDatas.get(0).getView());
                        }
                    } else if ((7 <= i) && (i < 14)) {
                        // With 10 comments and two ads, rows 1 and 7 get ads 0 and 1; when there
                        // are fewer ads than slots, the later slots stay empty.
                        if (showAdRule(i) && (adDatas.size() > 1)) {
                            map.put("bannerview", adDatas.get(1).getView());
                        }
                    } else {
                        if (showAdRule(i) && (adDatas.size() > 2)) {
                            map.put("bannerview", adDatas.get(2).getView());
                        }
                    }
                }
                data.add(map);
            }
        }else{
            // An empty or null list returns an empty row list.
            return data;
        }
        return data;
    }

    //广告插入规则
    private Boolean showAdRule(int i){

        // For 1 or 2 comments, the slot is the last index. For 3 or more comments, the slots are
        // indexes 1, 7 and 14.
        Boolean show = false;

        // An empty list matches neither branch and returns false; with three or more comments, any
        // index from 15 up also returns false.
        if ((list.size() > 0) && (list.size() <= 2)){

            if(i == list.size() - 1){
                show = true;
            }else{
                show = false;
            }

        } else if (2 < (list.size()) && (i < 15)){

            if ((i == 1) || (i == 7) || (i == 14)){
                show = true;
            }else{
                show = false;
            }

        }
        return show;
    }

}
