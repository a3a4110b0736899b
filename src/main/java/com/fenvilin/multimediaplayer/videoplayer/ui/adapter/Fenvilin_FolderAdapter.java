/*
 * Shows videos grouped by folder in an expandable list. Each group row gives the folder name, a
 * description built from its path and video count, and an up or down arrow. Each child row is one
 * video, bound as in the flat file adapter, with an ImageLoader thumbnail, a MediaUtils fallback
 * on failure and a popup of share, rename and delete actions that go to Fenvilin_FileBusiness. The
 * adapter keeps its own folder list, replaced by resetData, and reads each folder's video_list
 * directly.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoFolder;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.MediaUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.ScreenUtil;
import com.fenvilin.multimediaplayer.videoplayer.util.ToastUtils;

import java.util.ArrayList;

public class Fenvilin_FolderAdapter extends BaseExpandableListAdapter {

	/**
	 * Public, and every group and child lookup reads it afresh, so a caller that changes it must
	 * call notifyDataSetChanged for the list to redraw.
	 */
	public ArrayList<Fenvilin_VideoFolder> folders = new ArrayList<Fenvilin_VideoFolder>();
	public LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private Context context;
	private ExpandableListView listView;
	private Handler handler;
	/**
	 * Shared by every group row: getGroupView reassigns them on each call, so they only point at
	 * the row being bound at that moment.
	 */
	private TextView tvName;
	private TextView tvDes;
	private ImageView ivArrow;
	private int pwHeight;
	private int screenHeight;
	private int defaultHeight;

	public Fenvilin_FolderAdapter(Activity context,
			ArrayList<Fenvilin_VideoFolder> folders, ExpandableListView listView) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		handler = new Handler();
		this.listView = listView;
		resetData(folders);
		loader = ImageLoader.getInstance();
		// Matches the flat list's options except cacheOnDisc(false), so thumbnails here are cached
		// in memory only.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fenvilin_default_thumbnail)
				.showImageForEmptyUri(R.drawable.fenvilin_default_thumbnail)
				.showImageOnFail(R.drawable.fenvilin_default_thumbnail)
				.cacheInMemory(true).cacheOnDisc(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		screenHeight = ScreenUtil.getWindowsH(context);
		defaultHeight = ScreenUtil.dip2px(context, 10);
		// Fixed at 130dp, because this popup never shows the delete-history item.
		pwHeight = ScreenUtil.dip2px(context, 130);
	}

	/**
	 * A null list keeps the current groups. addAll copies references only, so each folder's
	 * video_list is the same object the caller holds.
	 */
	public void resetData(ArrayList<Fenvilin_VideoFolder> folders) {
		if (folders != null) {
			this.folders.clear();
			this.folders.addAll(folders);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return folders.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Number of videos in the folder
		return folders.get(groupPosition).video_list.size();
	}

	@Override
	public Fenvilin_VideoFolder getGroup(int groupPosition) {
		return folders.get(groupPosition);
	}

	@Override
	public Fenvilin_VideoInfo getChild(int groupPosition, int childPosition) {
		// Both indices must be in range, or List.get throws IndexOutOfBoundsException.
		return folders.get(groupPosition).video_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within one group;
		// hasStableIds returns false, so the list doesn't rely on them across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflate grouping View
			convertView = inflater.inflate(R.layout.fenvilin_video_folder, null);
		}
		tvName = (TextView) convertView.findViewById(R.id.fenvilin_folder_name);
		tvDes = (TextView) convertView.findViewById(R.id.fenvilin_folder_des);
		ivArrow = (ImageView) convertView.findViewById(R.id.fenvilin_folder_arrow);
		if (isExpanded) {
			// Expanded, display up arrow
			ivArrow.setImageResource(R.drawable.fenvilin_arrow_up);
		} else {
			// Collapsed, display down arrow
			ivArrow.setImageResource(R.drawable.fenvilin_arrow_down);
		}
		Fenvilin_VideoFolder folder = folders.get(groupPosition);
		tvName.setText(folders.get(groupPosition).folder_name);
		// The string resource takes the folder path and the video count as its two format
		// arguments.
		tvDes.setText(context.getString(R.string.fenvilin_folder_des, folder.folder_path,
				folder.video_list.size()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final Fenvilin_VideoInfo info = getChild(groupPosition, childPosition);
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.fenvilin_fragment_file_item, null);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) view
					.findViewById(R.id.fenvilin_thumbnail);
			holder.ivSpinner = (ImageView) view
					.findViewById(R.id.fenvilin_spinner_tip);
			holder.tvSize = (TextView) view.findViewById(R.id.fenvilin_file_size);
			holder.tvTitle = (TextView) view.findViewById(R.id.fenvilin_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvTitle.setText(info.title);
		// As in the flat list, the id lets the late failure callback check that the recycled row
		// still shows this video.
		holder.id = info._id;
		final ImageView ivTemp = holder.ivThumb;
		final ViewHolder holderTemp = holder;
		loader.displayImage("file://" + info.thumb_path, holder.ivThumb,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The row may show another video by now.
								if (holderTemp.id == info._id) {
									ivTemp.setImageBitmap(MediaUtils
											.getVideoThumbnailFromPath(info.path));
								}
							}
						});
					}
				});
		holder.tvSize.setText(FileUtils.showFileSize(info.file_size));
		holder.ivSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FileUtils.isVideo(info.path)) {
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					// y is the bottom edge of the tapped icon on screen.
					initPopupWindow(loc[0], loc[1] + v.getHeight(), info);
				} else {
					ToastUtils.showToast(context, R.string.fenvilin_file_is_null);
				}
			}
		});
		// A holder is added once per video. ViewHolder.onChange filters them by id.
		info.addListener(holder);
		return view;
	}

	public void initPopupWindow(int x, int y, Fenvilin_VideoInfo info) {
		View view = inflater.inflate(R.layout.fenvilin_spinner_tip, null);
		TextView tvShare = (TextView) view
				.findViewById(R.id.fenvilin_spinner_share);
		TextView tvRename = (TextView) view
				.findViewById(R.id.fenvilin_spinner_rename);
		TextView tvDelete = (TextView) view
				.findViewById(R.id.fenvilin_spinner_delete);
		TextView tvDeleteHistory = (TextView) view
				.findViewById(R.id.fenvilin_spinner_delete_history);

		PopupWindow pw = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, pwHeight, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		PopupItemListener listener = new PopupItemListener(pw, info);
		tvShare.setOnClickListener(listener);
		tvRename.setOnClickListener(listener);
		tvDelete.setOnClickListener(listener);
		// Folder rows never offer the history action, so that item gets no listener and is hidden.
		tvDeleteHistory.setVisibility(View.GONE);
		// Clamp example: screenHeight 1280, pwHeight 260, defaultHeight 20 and y 1100 give 1360 >
		// 1280, so y becomes 1280 - 260 - 20 = 1000.
		if (y + pwHeight > screenHeight) {
			y = screenHeight - pwHeight - defaultHeight;
		}
		// With TOP | RIGHT gravity, the x offset is the list's right padding measured from the
		// right edge of the screen, and y is measured from the top.
		pw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
				listView.getPaddingRight(), y);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// All child items are selectable
		return true;
	}

	class PopupItemListener implements View.OnClickListener {

		private PopupWindow pw;
		private Fenvilin_VideoInfo info;

		public PopupItemListener(PopupWindow pw, Fenvilin_VideoInfo info) {
			this.pw = pw;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// Dismissed before the action runs; no branch here changes folders or calls
			// notifyDataSetChanged.
			pw.dismiss();
			switch (v.getId()) {
			case R.id.fenvilin_spinner_share:
				Fenvilin_FileBusiness.shareVideo(context, info.path);
				break;
			case R.id.fenvilin_spinner_rename:
				// Passes the constant 2 as the model, where the flat file adapter passes its model
				// field.
				Fenvilin_FileBusiness.renameFile(2, context, info,
						handler);
				break;
			case R.id.fenvilin_spinner_delete:
				Fenvilin_FileBusiness.deleteFile(context, info);
				break;
			}
		}
	}

	/**
	 * Same holder as in the flat list: it keeps the row's views and the id of the video shown, and
	 * onChange updates the title only for a matching id.
	 */
	static class ViewHolder implements Fenvilin_VideoInfo.OnChangeListener {

		private ImageView ivThumb;
		private ImageView ivSpinner;
		private TextView tvSize;
		private TextView tvTitle;
		private long id;

		@Override
		public void onChange(Fenvilin_VideoInfo info) {
			if (id == info._id) {
				tvTitle.setText(info.title);
			}
		}
	}
}
