/*
 * Handles OK in the rename dialog: it renames the file on a background thread, then brings the
 * shared Fenvilin_VideoInfo, the history table and the UI in line with the new path. The old path
 * is saved before info.path is overwritten, because updateInfoByPath matches the row by it.
 * notifyChange is posted through the Handler so it runs on that handler's thread, not on the
 * worker.
 */
package com.fenvilin.multimediaplayer.videoplayer.business;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.util.MediaUtils;

import java.io.File;

public class Fenvilin_RenameListener implements DialogInterface.OnClickListener {
	private final EditText et;

	private final Fenvilin_VideoInfo info;

	private final String endStr;

	private final Context context;

	private final int position;

	private final Handler handler;

	Fenvilin_RenameListener(EditText et, Fenvilin_VideoInfo info, String endStr, Context context, int position, Handler handler) {
		this.et = et;
		this.info = info;
		this.endStr = endStr;
		this.context = context;
		this.position = position;
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		new Thread() {
			public void run() {
				String newName = et.getText().toString().trim();
				// The new name is compared with the whole title, so with the extension split off,
				// the unchanged base "clip" still differs from "clip.mp4"; it then stops at the
				// exists check below.
				if (null == newName || newName.trim().equals("") || newName.trim().equals(info.title)) {
					return;
				}

				try {
					File oldFile = new File(info.path);
					File newFile = new File(oldFile.getParent(), newName.trim() + endStr);

					// 如果新文件名与旧文件名不同，并且新文件名也不存在，进行修改
					if (newFile.exists() || !oldFile.renameTo(newFile)) {
						return;
					}

					String oldName = info.path;

					// 文件名修改成功
					info.title = newFile.getName();
					info.path = newFile.getAbsolutePath();
					MediaUtils.extractThumbnail(info);

					// 文件名修改成功后处理history数据库
					HistoryDao history = new HistoryDao();
					history.updateInfoByPath(info, oldName);

					// 发送广播
					Fenvilin_FileBusiness.sendRefrashBroadCast(context, position);

					// 修改文件名成功后刷界面
					handler.post(new Runnable() {
						public void run() {
							info.notifyChange();
						}
					});
				} catch (SecurityException e) {
					return;
				}
			}
		}.start();
	}
}
