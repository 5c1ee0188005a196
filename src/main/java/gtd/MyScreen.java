/*
 * Keeps the display's pixel width, height, density and orientation in static fields. refreshScreen
 * fills them from the window manager, and they stay 0 until it first runs.
 */
package gtd;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class MyScreen {
	/**
	 * 手机像素宽w
	 */
	public static int WIDTH;
	/**
	 * 手机像素高h
	 */
	public static int HEIGHT;
	public static int DPI;
	public static int screenOrientation;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	public static DisplayMetrics getScreen(WindowManager wm) {
		DisplayMetrics dm = null;
		try {
			dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dm;
	}

	/**
	 * 检查横屏竖屏
	 */
	public static void refreshScreen(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = getScreen(wm);
		// Every refresh overwrites all four values, so after a rotation WIDTH and HEIGHT swap to
		// match the new orientation.
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		// Matches the ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2) constants above,
		// which equal Configuration's own values.
		screenOrientation = context.getResources().getConfiguration().orientation;
		/**
		 * dpi
		 */
		DPI = dm.densityDpi;
	}
}
