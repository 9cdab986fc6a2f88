// Stands in for one flow (in-list) ad item of an ad platform: loading it makes a plain text
// view and hands it back.
package standin.ad;

import android.view.View;
import android.widget.TextView;

import rentebex.listeners.FlowAdListener;
import rentebex.modules.FlowDataAd;
import rentebex.utils.Utils;

public class StandInFlowAd extends FlowDataAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private View view;

	@Override
	public void load(FlowAdListener listener) {
		if (failNextLoad) {
			failNextLoad = false;
			listener.onViewCreated(null);
			return;
		}
		TextView text = new TextView(Utils.getContext());
		text.setText("广告");
		view = text;
		listener.onViewCreated(view);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void destory() {
		view = null;
	}
}
