/*
 * Checks the main activity's startup: three pager pages with the local, recent and folder
 * fragments under their labelled tabs. On a CPU whose ABIs the player library lacks, the activity
 * opens an error screen and finishes. Tab highlighting follows the pager whether the page changes
 * by a tab click or by setting the pager directly.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_LocalVideoFragment;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_MainActivity;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_RecentVideoFragment;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_VideoFolderFragment;

import org.videolan.vlc.gui.CompatErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends HostTest {

	@Test
	public void startShowsTheThreeTabsOverThePager() {
		Fenvilin_MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fenvilin_main_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(fragment(activity, 0) instanceof Fenvilin_LocalVideoFragment);
		assertTrue(fragment(activity, 1) instanceof Fenvilin_RecentVideoFragment);
		assertTrue(fragment(activity, 2) instanceof Fenvilin_VideoFolderFragment);
		assertEquals("Local", tabName(activity, R.id.fenvilin_main_layout_local).getText().toString());
		assertEquals("Recent", tabName(activity, R.id.fenvilin_main_layout_recent).getText().toString());
		assertEquals("Folder", tabName(activity, R.id.fenvilin_main_layout_folder).getText().toString());
	}

	@Test
	public void startOnACpuLibvlcLacksOpensTheErrorScreen() {
		// mips is not among the ABIs LibVlcUtil checks (armeabi-v7a, arm64-v8a, x86, x86_64), so
		// hasCompatibleCPU returns false.
		ShadowBuild.setSupportedAbis(new String[] { "mips" });
		Fenvilin_MainActivity activity = start();
		assertEquals(CompatErrorActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The main activity finishes itself after starting the error screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabClickOrSwipeSwitchesThePageAndMarksItsTab() {
		Fenvilin_MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fenvilin_main_pager);
		// A tab click moves the pager to that tab's page.
		activity.findViewById(R.id.fenvilin_main_layout_recent).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertCurrentTab(activity, R.id.fenvilin_main_layout_recent);
		// Setting the page directly, as a swipe would, must update the tabs too.
		pager.setCurrentItem(2);
		assertCurrentTab(activity, R.id.fenvilin_main_layout_folder);
	}

	/**
	 * Checks that exactly the current tab has the pressed text colour and a visible cursor, and
	 * that every other tab has the normal colour and a GONE cursor.
	 */
	private static void assertCurrentTab(Fenvilin_MainActivity activity, int current) {
		int pressed = activity.getResources().getColor(R.color.main_tab_tv_pressed);
		int normal = activity.getResources().getColor(R.color.main_tab_tv);
		for (int tab : new int[] { R.id.fenvilin_main_layout_local, R.id.fenvilin_main_layout_recent,
				R.id.fenvilin_main_layout_folder }) {
			assertEquals(tab == current ? pressed : normal, tabName(activity, tab).getCurrentTextColor());
			assertEquals(tab == current ? View.VISIBLE : View.GONE,
					activity.findViewById(tab).findViewById(R.id.fenvilin_cursor).getVisibility());
		}
	}

	/**
	 * Finds the label inside a tab layout; each tab reuses the same child id.
	 */
	static TextView tabName(Fenvilin_MainActivity activity, int tabId) {
		View tab = activity.findViewById(tabId);
		return (TextView) tab.findViewById(R.id.fenvilin_main_tab_name);
	}
}
