/*
 * Reads notch details on MIUI devices. Whether there is a notch comes from the ro.miui.notch
 * system property, read through reflection. Sizes come from the android dimen resources
 * notch_height and notch_width. init must store the context before getTopHeight or getLeftWidth is
 * called; isNotch needs no context. Right and bottom sizes are always 0.
 */
package rentebex.notch;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 小米刘海方案
 */
public class XiaoMiNotch implements NotchClient {
	private Context _context;

	@Override
	public int getTopHeight() {
		 int resourceId = _context.getResources().getIdentifier("notch_height", "dimen", "android");
	        // getIdentifier returns 0 when the resource does not exist, so the height is reported
	        // as 0.
	        if (resourceId > 0) {
	            return _context.getResources().getDimensionPixelSize(resourceId);
	        }
	        return 0;
	}

	@Override
	public int getRightWidth() {
		
		return 0;
	}

	@Override
	public int getLeftWidth() {
		 int resourceId = _context.getResources().getIdentifier("notch_width",  "dimen", "android");
	        if (resourceId > 0) {
	            return _context.getResources().getDimensionPixelSize(resourceId);
	        }
	        return 0;
	}

	@Override
	public int getBottomHeight() {
		return 0;
	}

	@Override
	public boolean isNotch() {
		 int result = 0;
	        try {
	            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
	            Method getMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
	            // Any reflection failure is printed and leaves result at 0, which means no notch.
	            result = (Integer) getMethod.invoke(systemPropertiesClass, "ro.miui.notch", 0);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        if (result == 1) {
	            return true;
	        }
	        return false;
		}

	@Override
	public void init(Context context) {
		_context = context;
		
	}

}
