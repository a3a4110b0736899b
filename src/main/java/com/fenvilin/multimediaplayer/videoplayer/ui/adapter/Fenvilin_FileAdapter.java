/*
 * Shows a flat list of videos as rows with a thumbnail, title and size, and an icon that opens a
 * popup of share, rename, delete and delete-history actions. resetData copies the caller's list
 * into the adapter's own list and sorts it by title in local mode. getView binds each row through
 * a ViewHolder that also listens for title changes. The model set by setModel decides the sort,
 * the popup height and whether the history action shows. Only delete-history edits the list here,
 * and it then tells the fragment whether the list is empty.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_FragmentVideoBase;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.MediaUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.ScreenUtil;
import com.fenvilin.multimediaplayer.videoplayer.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Fenvilin_FileAdapter extends BaseAdapter {

	/**
	 * Values for setModel: MODEL_LOCAL sorts rows by title and hides the delete-history action;
	 * any other value keeps the given order and shows that action.
	 */
	public static final int MODEL_LOCAL = 0;
	public static final int MODEL_RECENT = 1;

	/**
	 * Starts at 0, so MODEL_LOCAL applies until setModel is called, and the constructor's
	 * resetData therefore sorts by title.
	 */
	private int model;
	private List<Fenvilin_VideoInfo> list = new ArrayList<Fenvilin_VideoInfo>();
	private LayoutInflater mInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ListView listview;
	private Fenvilin_FragmentVideoBase fragment;
	private Handler handler;
	private Activity context;
	private int screenHeight;
	private int defaultHeight;
	/**
	 * Popup height in pixels, set only by setModel and zero before that call; initPopupWindow uses
	 * it both for the window size and for the bottom-edge clamp.
	 */
	private int pwHeight;

	public Fenvilin_FileAdapter(Activity context, List<Fenvilin_VideoInfo> list, ListView listview,
			Fenvilin_FragmentVideoBase fragment) {
		this.context = context;
		this.listview = listview;
		this.fragment = fragment;
		mInflater = LayoutInflater.from(context);
		handler = new Handler();
		resetData(list);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fenvilin_default_thumbnail)
				.showImageForEmptyUri(R.drawable.fenvilin_default_thumbnail)
				.showImageOnFail(R.drawable.fenvilin_default_thumbnail)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// screenHeight and a 10dp margin feed the clamp in initPopupWindow that keeps the popup
		// above the bottom of the screen.
		screenHeight = ScreenUtil.getWindowsH(context);
		defaultHeight = ScreenUtil.dip2px(context, 10);
	}

	public void setModel(int model) {
		this.model = model;
		if (model == MODEL_LOCAL) {
			// Local mode hides the delete-history row, so its popup is 130dp tall against 160dp
			// for other models.
			pwHeight = ScreenUtil.dip2px(context, 130);
		} else {
			pwHeight = ScreenUtil.dip2px(context, 160);
		}
	}

	/**
	 * A null list leaves the current rows untouched. Otherwise the rows become a copy, so later
	 * changes to the caller's list don't show until resetData is called again. String.compareTo is
	 * case-sensitive, so "Zoo" sorts before "apple".
	 */
	public void resetData(List<Fenvilin_VideoInfo> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			if (model == MODEL_LOCAL) {
				Collections.sort(this.list, new Comparator<Fenvilin_VideoInfo>() {

					@Override
					public int compare(Fenvilin_VideoInfo lhs, Fenvilin_VideoInfo rhs) {
						return lhs.title.compareTo(rhs.title);
					}
				});
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * addData never sorts, even in local mode, so a new item stays at the front or the end
	 * whatever its title.
	 */
	public void addData(Fenvilin_VideoInfo info, boolean addToFirst) {
		if (info != null) {
			if (addToFirst) {
				list.add(0, info);
			} else {
				list.add(info);
			}
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		list.clear();
		this.notifyDataSetChanged();
	}
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * position must be in 0..getCount()-1, or List.remove throws IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		list.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public Fenvilin_VideoInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows are added, removed or re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Fenvilin_VideoInfo info = getItem(position);
		ViewHolder holder = null;
		// Only a new row inflates and looks up its views; a recycled row reuses the holder kept in
		// its tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.fenvilin_fragment_file_item, null);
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
		// Records which video the row shows now, so late callbacks for a video this recycled row
		// no longer shows can be ignored.
		holder.id = info._id;
		final ImageView ivTemp = holder.ivThumb;
		final ViewHolder holderTemp = holder;
		// Loads the stored thumbnail file. On failure the options first show the default image,
		// then the listener swaps in a bitmap that MediaUtils builds from the video's path.
		loader.displayImage("file://" + info.thumb_path,
				holder.ivThumb, options, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// The fallback bitmap is set through the handler, which belongs to the
						// thread that built the adapter, not inside the loader callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The row may show another video by now.
								if (holderTemp.id == info._id) {
									ivTemp.setImageBitmap(MediaUtils.getVideoThumbnailFromPath(info.path));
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
					// The popup's y is the icon's screen top plus its height, just below the icon.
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

	/**
	 * The popup sits against the right edge, inset by the list's right padding, and y is clamped
	 * to fit. Example: screenHeight 1920, pwHeight 480 and defaultHeight 30 with y 1600 give 2080
	 * > 1920, so y becomes 1920 - 480 - 30 = 1410.
	 */
	public void initPopupWindow(int x, int y, Fenvilin_VideoInfo info) {
		View view = mInflater.inflate(R.layout.fenvilin_spinner_tip, null);
		TextView tvShare = (TextView) view
				.findViewById(R.id.fenvilin_spinner_share);
		TextView tvRename = (TextView) view
				.findViewById(R.id.fenvilin_spinner_rename);
		TextView tvDelete = (TextView) view
				.findViewById(R.id.fenvilin_spinner_delete);
		TextView tvDeleteHistory = (TextView) view
				.findViewById(R.id.fenvilin_spinner_delete_history);

		// Focusable, with a background drawable and outside touches enabled, so a tap outside the
		// popup closes it.
		PopupWindow pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT, pwHeight,
				true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// One listener serves all four items and tells them apart by view id.
		PopupItemListener listener = new PopupItemListener(pw, info);
		tvShare.setOnClickListener(listener);
		tvRename.setOnClickListener(listener);
		tvDelete.setOnClickListener(listener);
		tvDeleteHistory.setOnClickListener(listener);
		if (model == MODEL_LOCAL) {
			tvDeleteHistory.setVisibility(View.GONE);
		}
		if (y + pwHeight > screenHeight) {
			y = screenHeight - pwHeight - defaultHeight;
		}
		pw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
				listview.getPaddingRight(), y);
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
			// Dismissed first, so the popup is gone before the chosen action runs.
			pw.dismiss();
			switch (v.getId()) {
			case R.id.fenvilin_spinner_share:
				Fenvilin_FileBusiness.shareVideo(context, info.path);
				break;
			case R.id.fenvilin_spinner_rename:
				Fenvilin_FileBusiness.renameFile(model, context, info, handler);
				break;
			case R.id.fenvilin_spinner_delete:
				Fenvilin_FileBusiness.deleteFile(context, info);
				break;
			case R.id.fenvilin_spinner_delete_history:
				// Only this branch changes the adapter's list. List.remove(Object) matches with
				// equals; if nothing matches, the list stays as it was and the empty check still
				// runs.
				Fenvilin_FileBusiness.deleteHistory(info);
				list.remove(info);
				Fenvilin_FileAdapter.this.notifyDataSetChanged();
				fragment.showNullLayout(isEmpty());
				break;
			}
		}
	}

	/**
	 * Holds a row's views and the id of the video it shows. Rows are recycled and one holder may
	 * be registered with several videos, so onChange refreshes the title only when the id matches.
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
