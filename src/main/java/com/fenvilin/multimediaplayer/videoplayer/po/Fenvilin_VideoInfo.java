/*
 * One video as a history row: the public fields mirror the table's columns, and the File
 * constructors fill path, name, size and modification time from disk. Listeners registered on the
 * object hear about changes only when a caller invokes notifyChange, which hands them this same
 * instance.
 */
package com.fenvilin.multimediaplayer.videoplayer.po;

import java.io.File;
import java.util.ArrayList;

/**
 * @功能:视频信息，对应history表的一行
 */
public class Fenvilin_VideoInfo {
	public int _id;
	public int duration;
	public int height;
	public int width;
	public int position;
	public int if_played;
	public long last_access_time;
	public long last_modify_time;
	public long file_size;
	public String path;
	public String title;
	public String title_key;
	public String mime_type;
	public String thumb_path;

	private ArrayList<OnChangeListener> listeners = new ArrayList<OnChangeListener>();

	public Fenvilin_VideoInfo() {
	}

	/**
	 * File.length and lastModified give 0 for a missing file, so an info built from one has size 0
	 * and time 0.
	 */
	public Fenvilin_VideoInfo(File file) {
		path = file.getAbsolutePath();
		title = file.getName();
		file_size = file.length();
		last_modify_time = file.lastModified();
	}

	public Fenvilin_VideoInfo(String path, String mimeType) {
		this(new File(path));
		mime_type = mimeType;
	}

	/** A listener already added is not added again, so rebinding a row adds nothing. */
	public void addListener(OnChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void notifyChange() {
		for (OnChangeListener listener : listeners) {
			listener.onChange(this);
		}
	}

	public interface OnChangeListener {
		void onChange(Fenvilin_VideoInfo info);
	}
}
