/*
 * Lists downloadable files as rows with a title, size text and status icon, built on the project's
 * ArrayAdapter, whose mObjects list and mLock it uses directly. add also records each item under
 * its url, so getItem(url) can find it later. When a url repeats, the first item recorded for it
 * is kept.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_PFile;
import com.fenvilin.multimediaplayer.videoplayer.ui.base.ArrayAdapter;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Fenvilin_FileDownloadAdapter extends ArrayAdapter<Fenvilin_PFile> {

	private LayoutInflater mInflater;
	private HashMap<String, Fenvilin_PFile> maps = new HashMap<String, Fenvilin_PFile>();

	public Fenvilin_FileDownloadAdapter(Context ctx, ArrayList<Fenvilin_PFile> l) {
		super(ctx, l);
		mInflater = LayoutInflater.from(ctx);
		maps.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Fenvilin_PFile f = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fenvilin_fragment_file_item,
					null);
		}
		((TextView) convertView.findViewById(R.id.fenvilin_title))
				.setText(f.title);
		// While temp_file_size is positive the text reads as done / total, each part formatted by
		// showFileSize; otherwise only the total shows.
		String file_size;
		if (f.temp_file_size > 0) {
			file_size = FileUtils.showFileSize(f.temp_file_size) + " / "
					+ FileUtils.showFileSize(f.file_size);
		} else {
			file_size = FileUtils.showFileSize(f.file_size);
		}
		((TextView) convertView.findViewById(R.id.fenvilin_file_size))
				.setText(file_size);
		ImageView status = (ImageView) convertView
				.findViewById(R.id.fenvilin_status);
		// A negative status hides the icon, and a status from 0 to 10 shows its icon. Any other
		// non-negative value gets -1 from getStatusImage, so the recycled row keeps its old
		// visibility and image.
		if (f.status > -1) {
			int statusImage = getStatusImage(f.status);
			if (statusImage > 0) {
				if (status.getVisibility() != View.VISIBLE) {
					status.setVisibility(View.VISIBLE);
				}
				status.setImageResource(statusImage);
			}
		} else {
			if (status.getVisibility() != View.GONE) {
				status.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private int getStatusImage(int status) {
		int resId = -1;
		switch (status) {
		case 0:
			resId = R.drawable.fenvilin_down_btn_0;
			break;
		case 1:
			resId = R.drawable.fenvilin_down_btn_1;
			break;
		case 2:
			resId = R.drawable.fenvilin_down_btn_2;
			break;
		case 3:
			resId = R.drawable.fenvilin_down_btn_3;
			break;
		case 4:
			resId = R.drawable.fenvilin_down_btn_4;
			break;
		case 5:
			resId = R.drawable.fenvilin_down_btn_5;
			break;
		case 6:
			resId = R.drawable.fenvilin_down_btn_6;
			break;
		case 7:
			resId = R.drawable.fenvilin_down_btn_7;
			break;
		case 8:
			resId = R.drawable.fenvilin_down_btn_8;
			break;
		case 9:
			resId = R.drawable.fenvilin_down_btn_9;
			break;
		case 10:
			resId = R.drawable.fenvilin_down_btn_10;
			break;
		}
		return resId;
	}

	public void add(Fenvilin_PFile item, String url) {
		super.add(item);
		if (!maps.containsKey(url)) {
			maps.put(url, item);
		}
	}

	/**
	 * Removes only from the list, under mLock; maps keeps its entry for that item.
	 */
	public void delete(int position) {
		synchronized (mLock) {
			mObjects.remove(position);
		}
		notifyDataSetChanged();
	}

	public Fenvilin_PFile getItem(String url) {
		return maps.get(url);
	}

}
