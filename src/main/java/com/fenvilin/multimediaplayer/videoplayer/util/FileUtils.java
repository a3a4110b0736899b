/*
 * Helpers for video files. isVideo accepts a readable file whose extension maps through the
 * platform MimeTypeMap to a video/ type, showFileSize formats byte counts, and getVideoFolders
 * groups video infos by their parent directory.
 */
package com.fenvilin.multimediaplayer.videoplayer.util;

import android.webkit.MimeTypeMap;

import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoFolder;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * An existing, readable file whose extension maps to a video mime type.
	 */
	public static boolean isVideo(File file) {
		String mimeType = getMimeType(file.getName());
		return file.isFile() && file.canRead() && mimeType != null && mimeType.startsWith("video/");
	}

	public static boolean isVideo(String path) {
		return path != null && isVideo(new File(path));
	}

	/**
	 * Mime type from the extension after the last dot, or null when it has none or is unknown.
	 */
	public static String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		// The extension is lower-cased with a fixed locale, so "CLIP.MP4" looks up "mp4" the same
		// way on every device.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				path.substring(dot + 1).toLowerCase(Locale.US));
	}

	/**
	 * 文件大小显示，例如 "1.5 MB"
	 */
	public static String showFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		// Example: 1,572,864 bytes gives 1536.0 KB, and one more division gives 1.5 MB. The loop
		// stops at GB, so 2 TB shows as 2048.0 GB.
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/**
	 * 按所在文件夹分组，文件夹按首次出现的顺序排列
	 */
	public static ArrayList<Fenvilin_VideoFolder> getVideoFolders(List<Fenvilin_VideoInfo> videos) {
		LinkedHashMap<String, Fenvilin_VideoFolder> folders = new LinkedHashMap<String, Fenvilin_VideoFolder>();
		for (Fenvilin_VideoInfo info : videos) {
			File parent = new File(info.path).getParentFile();
			Fenvilin_VideoFolder folder = folders.get(parent.getAbsolutePath());
			if (folder == null) {
				folder = new Fenvilin_VideoFolder();
				folder.folder_path = parent.getAbsolutePath();
				folder.folder_name = parent.getName();
				folders.put(folder.folder_path, folder);
			}
			// Inside a folder, videos keep their input order. For example, /a/1, /b/2, /a/3 give
			// folder a with 1 and 3, then folder b with 2.
			folder.video_list.add(info);
		}
		return new ArrayList<Fenvilin_VideoFolder>(folders.values());
	}
}
