/*
 * Hands a ViewPager fragments from a list held by reference, not copied, so the page count follows
 * that list's size, and an index outside it throws from list.get.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_FragmentBase;

import java.util.List;

/**
 * Pager adapter over the main screen's fragments; page i is list item i.
 */
public class Fenvilin_MyFragmentAdapter extends FragmentPagerAdapter {

	private List<Fenvilin_FragmentBase> list;

	public Fenvilin_MyFragmentAdapter(FragmentManager fm, List<Fenvilin_FragmentBase> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
