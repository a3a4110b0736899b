package com.fenvilin.multimediaplayer.videoplayer.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.fenvilin.multimediaplayer.videoplayer.OPlayerApplication;
import com.fenvilin.multimediaplayer.videoplayer.exception.Logger;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频缩略图
 */
public class MediaUtils {

	/**
	 * Writes a thumbnail of the video into the cache folder and sets thumb_path; leaves the info
	 * as it is when no frame can be read.
	 */
	public static void extractThumbnail(Fenvilin_VideoInfo info) {
		Bitmap bitmap = getVideoThumbnailFromPath(info.path);
		if (bitmap == null) {
			return;
		}
		File dir = new File(OPlayerApplication.getContext().getCacheDir(), "thumbnails");
		dir.mkdirs();
		File thumb = new File(dir, Integer.toHexString(info.path.hashCode()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(thumb);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			info.thumb_path = thumb.getAbsolutePath();
		} catch (IOException e) {
			Logger.e(e);
		}
	}

	public static Bitmap getVideoThumbnailFromPath(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
	}
}
