/*
 * Start screen that lets the user log in, exit, read the bundled user and privacy agreements, or
 * enter the game. A successful login only finishes this screen. Both start controls launch the
 * activity named in the KENG_ACTIVITY meta-data and then finish this one.
 */
package rentebex.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.dialog.WebViewAlert;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.Utils;

public class GameStartActivity extends KengBaseActivity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Utils.init is given this activity before setContentView and before any click handler
		// below calls into Utils.
		Utils.init(this);
		setContentView(R.layout.v2_gamestart);
		startTesxt = (TextView)findViewById(R.id.startgame2);
		loginLayout = (LinearLayout)findViewById(R.id.loginview_layout);
		loginBtu = (Button)findViewById(R.id.loginview_login);
		exitBtu = (Button)findViewById(R.id.loginview_exit);
		loginBtu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // 请求登录
                KengSDK.getInstance().loginCall(new CommonCallListener() {
					@Override
					public void onSuccess() {
						GameStartActivity.this.finish();
					}
					@Override
					public void onError(int errorCode, String msg) {
					}
                });
			}
		});
		exitBtu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit is delegated entirely to Utils.close.
				Utils.close();
			}
		});
		findViewById(R.id.sxk_public).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	// 显示本地协议
				// The page is loaded from the app's bundled assets, so it needs no network.
				WebViewAlert.show("file:///android_asset/sxk_public.html", "【示例应用】用户协议");

			}
		});
		findViewById(R.id.sxk_private).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	// 显示本地协议
				WebViewAlert.show("file:///android_asset/sxk_private.html", "【示例应用】隐私协议");

			}
		});
		// The startgame2 text and the startgame button share the same path into the game.
		startTesxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				startGame();
			}
		});
		findViewById(R.id.startgame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				startGame();
			}
		});
	}

	private void startGame() {
		 // 进入游戏
        Utils.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
        finish();
	}

	private LinearLayout loginLayout;
	private Button loginBtu;
	private Button exitBtu;
	private TextView startTesxt;
}
