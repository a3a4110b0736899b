/*
 * Screen height and dp-to-pixel conversion from the display metrics.
 */
package com.fenvilin.multimediaplayer.videoplayer.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getWindowsH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 4.5, so 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
