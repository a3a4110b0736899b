package com.fenvilin.multimediaplayer.videoplayer;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.fenvilin.adv.Fenvilin_AdvConfigure;
import com.fenvilin.adv.Fenvilin_AdvManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: keeps the context for HistoryDao, the storage root to scan and whether the first
 * scan is still owed, and starts the image loader and the ad manager.
 */
public class OPlayerApplication extends Application {

	private static Context mContext;

	/**
	 * 需要扫描的文件夹：存储卡根目录
	 */
	public static String SCAN_PATHS;

	/**
	 * True until MediaScannerService ends its first scan and stores "application_first" false.
	 */
	public static boolean ifNeedScan;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		SCAN_PATHS = Environment.getExternalStorageDirectory().getAbsolutePath();
		ifNeedScan = getSharedPreferences("com.ijoysoft.sp.video", Context.MODE_PRIVATE).getBoolean(
				"application_first", true);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Fenvilin_AdvManager.getInstance().init(this, new Fenvilin_AdvConfigure());
	}

	public static Context getContext() {
		return mContext;
	}
}
