/*
 * Declares the notch detector contract: init with a context, then query whether there is a cutout
 * and its edge sizes.
 */
package rentebex.notch;

import android.content.Context;

public interface NotchClient {
	
	public boolean isNotch();
	
	public void init(Context context);
	
	public int getLeftWidth();
	
	public int getRightWidth();
	
	public int getTopHeight();
	
	public int getBottomHeight();
	
	
}
