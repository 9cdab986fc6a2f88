/*
 * Hosts the game screen: onCreate shows a placeholder text view, then calls KengSDK.init with this
 * activity and its saved state, then initCore. Every later lifecycle callback is passed to the
 * KengSDK singleton after the framework's own handling. So are new intents, activity results and
 * permission results.
 */
package rentebex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import rentebex.core.KengSDK;

/**
 * The host game's own activity, named by the KENG_ACTIVITY meta-data: it starts the SDK and forwards its lifecycle.
 */
public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("游戏画面");
		setContentView(text);
		// init is called before the first getInstance call, both here and in every later callback,
		// so it must stay ahead of initCore and the forwarding methods below.
		KengSDK.init(this, savedInstanceState);
		KengSDK.getInstance().initCore();
	}

	@Override
	protected void onStart() {
		super.onStart();
		KengSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		KengSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		KengSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		KengSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KengSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KengSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		KengSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KengSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		KengSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
