/*
 * Base for list adapters over a caller-owned list: reads go straight to the list, add appends
 * under the lock and then notifies the view, and each row's id is just its position.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list; subclasses change mObjects under mLock.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected List<T> mObjects;
	protected final Object mLock = new Object();

	public ArrayAdapter(Context context, List<T> objects) {
		mObjects = objects;
	}

	public void add(T object) {
		synchronized (mLock) {
			mObjects.add(object);
		}
		notifyDataSetChanged();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
