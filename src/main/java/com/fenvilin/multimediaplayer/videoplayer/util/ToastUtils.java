/*
 * Shows a short toast from a string resource id.
 */
package com.fenvilin.multimediaplayer.videoplayer.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
