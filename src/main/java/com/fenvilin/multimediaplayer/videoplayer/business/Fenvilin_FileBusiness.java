/*
 * Static helpers that act on one video file from the UI: starting the folder scan service,
 * launching playback, sharing, renaming, deleting, and clearing the played flag in the history
 * table. Rename and delete each show an AlertDialog whose confirm callback does the file-system
 * work. That callback then updates the history rows through HistoryDao and calls
 * sendRefrashBroadCast so receivers of the refresh action can reload. Rename passes its work to
 * Fenvilin_RenameListener, which runs on a worker thread and posts notifyChange back through the
 * caller's Handler, while delete does its work directly in the dialog callback.
 */
package com.fenvilin.multimediaplayer.videoplayer.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.service.MediaScannerService;
import com.fenvilin.multimediaplayer.videoplayer.util.MediaUtils;

import java.io.File;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

/**
 * 文件业务类：封装了一些对音视频文件的操作
 */

public final class Fenvilin_FileBusiness {
	/**
	 * Request code handed to startForResult, so the calling activity can recognise the player's
	 * result in onActivityResult.
	 */
	public static final int PLAY_CODE = 5;

	private static final String TABLE_NAME = "files";

	private static final String TAG = "FileBusiness";

	/**
	 * 启动扫描服务
	 * 
	 * @param context
	 *            根据Context启动服务
	 * @param scanPath
	 *            需要扫描的文件夹的路径
	 */
	public static void startScanner(Context context, String scanPath) {
		Intent intent = new Intent(context, MediaScannerService.class);
		// The folder to scan travels in the EXTRA_DIRECTORY extra.
		intent.putExtra(MediaScannerService.EXTRA_DIRECTORY,scanPath);
		context.startService(intent);
	}

	/**
	 * 播放视频
	 */
	public static void startPlay(Activity activity, String fileName, String title) {
		VideoPlayerActivity.startForResult(activity, "file://" + fileName, PLAY_CODE);
	}

	/**
	 * 分享视频
	 */
	public static void shareVideo(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The file goes out as a stream URI with a generic video MIME type, and the chooser lets
		// the user pick the receiving app.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		intent.setType("video/*");
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.fenvilin_file_share)));
	}

	/**
	 * 修改文件名：将不含后缀名的文件名填入输入框
	 */
	public static void renameFile(int position, Context context, final Fenvilin_VideoInfo info, Handler handler) {
	    // The edit box shows only the base name, and the extension is kept in endStr for the
	    // listener to append again, so the user cannot change it.
	    EditText et = new EditText(context);
	        String endStr = "";
	        
	        //取保证后缀名不可以编辑
	        try {
    			// For "clip.final.mp4", lastIndexOf finds the last dot, so endStr becomes ".mp4"
    			// and the box shows "clip.final". With no dot, lastIndexOf returns -1 and
    			// substring throws before endStr changes, so the catch shows the full title and
    			// endStr stays empty.
    			endStr += info.title.substring(info.title.lastIndexOf("."));
    			et.setText(info.title.substring(0, info.title.lastIndexOf(".")));
    		} catch (Exception e) {
    			//保证文件名不出意外
    			et.setText(info.title);
    		}
	        // Only OK carries a listener, and cancel just dismisses; position and handler pass
	        // through for the refresh broadcast and the UI update.
	        new AlertDialog.Builder(context).setTitle(R.string.fenvilin_file_rename).setView(et)
	                .setPositiveButton(android.R.string.ok, new Fenvilin_RenameListener(et, info, endStr, context, position, handler))
	                .setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * 删除观看记录(数据库数据)
	 */
	public static void deleteHistory(Fenvilin_VideoInfo info) {
		// Only resets the played flag on the row for info.path; the file and the row itself
		// remain.
		HistoryDao history = new HistoryDao();
		history.deleteHistory(info);
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(final Context context, final Fenvilin_VideoInfo info) {
		// The deleting callback sits in the negative-button slot under the yes label, while the
		// positive slot holds the no label with no listener, so only the yes button deletes.
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
				R.string.fenvilin_file_delete).setMessage(context.getString(R.string.fenvilin_file_delete_confirm, info.title)).setNegativeButton(
				android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							File trashFile = new File(info.path);
							// The file is removed only if it is readable and exists. The history
							// row is deleted and the refresh broadcast is sent only once the file
							// is gone, and any exception is swallowed.
							if (trashFile.canRead()) {
								if (trashFile.exists()) {
									trashFile.delete();
								}
							}
							if (trashFile.exists()) {
								return;
							}
							// Removes the whole row for info.path rather than clearing if_played
							// as deleteHistory does, and the broadcast carries -1 instead of a
							// list position.
							HistoryDao history = new HistoryDao();
							history.delete(info);

							// 发送广播告知Ui层刷新界面
							sendRefrashBroadCast(context, -1);
						} catch (Exception e) {
						}
					}
				}).setPositiveButton(android.R.string.no, null).show();
		
	}

	/**
	 * 修改文件名监听器
	 */
	class RenameClickListener implements DialogInterface.OnClickListener {

		private final EditText et;

		private final Fenvilin_VideoInfo info;

		private final String endStr;

		private final Context context;

		private final int position;

		private final Handler handler;

		RenameClickListener(EditText et, Fenvilin_VideoInfo info, String endStr, Context context, int position, Handler handler) {
			this.et = et;
			this.info = info;
			this.endStr = endStr;
			this.context = context;
			this.position = position;
			this.handler = handler;
		}

		/**
		 * Same steps as Fenvilin_RenameListener.onClick: rename on a worker thread, then update the
		 * history row by its old path and broadcast.
		 */
		public void onClick(DialogInterface dialog, int which) {
			new Thread() {
				public void run() {
					String newName = et.getText().toString().trim();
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

						// Saved before info.path is overwritten below, because updateInfoByPath
						// finds the row by this old path.
						String oldName = info.path;

						// 文件名修改成功
						info.title = newFile.getName();
						info.path = newFile.getAbsolutePath();
						// Runs before the database update so that the thumb_path stored on info
						// goes into the history row.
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

	/**
	 * 删除文件监听器
	 */
	class DeleteClickListener implements DialogInterface.OnClickListener {

		private final Fenvilin_VideoInfo info;

		private final Context context;

		DeleteClickListener(Fenvilin_VideoInfo info, Context context) {
			this.info = info;
			this.context = context;
		}

		public void onClick(DialogInterface dialog, int which) {
			try {
				// Same steps as the yes callback built in deleteFile: delete the file when it is
				// readable, and remove the history row and broadcast -1 only once it no longer
				// exists.
				File trashFile = new File(info.path);
				if (trashFile.canRead()) {
					if (trashFile.exists()) {
						trashFile.delete();
					}
				}
				if (trashFile.exists()) {
					return;
				}
				HistoryDao history = new HistoryDao();
				history.delete(info);

				// 发送广播告知Ui层刷新界面
				sendRefrashBroadCast(context, -1);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sends the refresh action with the list position under "fragment_position"; rename sends its
	 * position and deletion sends -1.
	 */
	public static void sendRefrashBroadCast(Context context, int position) {
		Intent refrashBroadCast = new Intent("com.ijoysoft.hdplayer.action.refrash");
		refrashBroadCast.putExtra("fragment_position", position);
		context.sendBroadcast(refrashBroadCast);
	}

	/**
	 * Callback that receives the video info that changed.
	 */
	public interface FileChangedListener {
		public void change(Fenvilin_VideoInfo info);
	}

}
