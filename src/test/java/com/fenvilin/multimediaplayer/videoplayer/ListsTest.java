/*
 * Drives the main activity's three list tabs (local, recent, folder) against history rows seeded
 * through helpers inherited from HostTest, then reads the adapters, row views and HistoryDao to
 * check what each tab shows. Local rows come back sorted by title, and rows whose file no longer
 * exists are pruned from the database as well as the view. Recent rows are the played ones, newest
 * first, and the folder tab groups rows by parent directory. Clicking a row starts the player for
 * a result and marks the row played. The recent tab reloads only when that result returns or when
 * a refresh broadcast excludes some other tab.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_MainActivity;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FolderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends HostTest {

	@Test
	public void localListsStoredVideosByTitleAndDropsRowsWhoseFileIsGone() {
		// Rows are stored as b then a, so only a sort by title can put a.mp4 first; gone.mp4 gets
		// a row but no file on disk.
		store(video(root, "b.mp4"), 3, false);
		store(video(root, "a.mp4"), 1, false);
		store(new File(root, "gone.mp4"), 2, false);
		ListView local = list(laterStart(), 0);

		// Three rows stored, two listed: the row for the missing file is dropped.
		assertEquals(2, local.getAdapter().getCount());
		View first = row(local, 0);
		assertEquals("a.mp4", title(first));
		assertEquals("b.mp4", title(row(local, 1)));
		// The size label implies video() writes 1536 bytes: 1536 / 1024 = 1.5, shown with one
		// decimal.
		assertEquals("1.5 KB", ((TextView) first.findViewById(R.id.fenvilin_file_size)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.fenvilin_thumbnail)).getDrawable());
		// The database also holds two rows, so the missing file's row was deleted, not just
		// hidden.
		assertEquals(2, new HistoryDao().findAll().size());
	}

	@Test
	public void emptyListsShowTheirEmptyText() {
		Fenvilin_MainActivity activity = laterStart();
		View local = fragment(activity, 0).getView();
		// With nothing stored, the local tab shows its placeholder block instead of an empty list.
		assertEquals(View.VISIBLE, local.findViewById(R.id.fenvilin_null_videoinfo).getVisibility());
		assertEquals("No videos found", ((TextView) local.findViewById(R.id.fenvilin_main_tv_null)).getText().toString());
		TextView recentNull = (TextView) fragment(activity, 1).getView().findViewById(R.id.fenvilin_main_tv_null);
		assertEquals("No recently played videos", recentNull.getText().toString());
		// isShown is true only if the view and every ancestor are visible, so the recent tab's
		// placeholder is really on screen.
		assertTrue(recentNull.isShown());
	}

	@Test
	public void tappingARowPlaysItMarksItPlayedAndThePlayersReturnReloadsRecent() {
		File file = video(root, "a.mp4");
		store(file, 1, false);
		Fenvilin_MainActivity activity = laterStart();
		ListView local = list(activity, 0);
		local.performItemClick(row(local, 0), 0, 0);

		ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("file://" + file.getAbsolutePath(), play.intent.getDataString());
		// The player is started with request code 5, and the result that comes back is matched on
		// that code.
		assertEquals(5, play.requestCode);
		assertEquals(1, new HistoryDao().findAllPlayedVideos().size());
		// The row was stored with time 1, so a larger value shows that the click stamped a new
		// access time.
		assertTrue(new HistoryDao().findAllPlayedVideos().get(0).last_access_time > 1);
		// Marking the row played does not by itself reload the recent tab; it stays empty until
		// the player returns.
		assertEquals(0, list(activity, 1).getAdapter().getCount());
		// Delivering RESULT_OK for the same intent completes the pending request and triggers the
		// recent reload.
		shadowOf(activity).receiveResult(play.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, list(activity, 1).getAdapter().getCount());

		// The row still sits in the list after its file is deleted, so this click takes the path
		// where the file is gone: a toast and no player.
		file.delete();
		local.performItemClick(row(local, 0), 0, 0);
		assertEquals("File is null", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recentListsPlayedVideosLatestFirstAndDeleteHistoryKeepsThemLocal() {
		// The third argument marks a row played; c.mp4 is unplayed and stays out of the recent
		// tab.
		store(video(root, "a.mp4"), 1, true);
		store(video(root, "b.mp4"), 2, true);
		store(video(root, "c.mp4"), 3, false);
		Fenvilin_MainActivity activity = laterStart();
		ListView recent = list(activity, 1);
		assertEquals(2, recent.getAdapter().getCount());
		// Times 1 and 2 sort descending, so b.mp4 (2) comes before a.mp4 (1).
		assertEquals("b.mp4", title(row(recent, 0)));
		assertEquals("a.mp4", title(row(recent, 1)));

		// Context item 3 on position 0, done twice: the first call removes b.mp4, then a.mp4 moves
		// to the top and the second call removes it.
		contextItem(fragment(activity, 1), recent, 3, 0);
		contextItem(fragment(activity, 1), recent, 3, 0);

		assertEquals(0, recent.getAdapter().getCount());
		assertEquals(View.VISIBLE, fragment(activity, 1).getView().findViewById(R.id.fenvilin_null_videoinfo).getVisibility());
		// Deleting history clears the played state only; all three rows remain in the table.
		assertEquals(0, new HistoryDao().findAllPlayedVideos().size());
		assertEquals(3, new HistoryDao().findAll().size());
	}

	@Test
	public void folderListGroupsVideosByFolderAndItsChildrenPlay() {
		File movies = new File(root, "Movies");
		store(video(movies, "a.mp4"), 1, false);
		store(video(movies, "b.mp4"), 2, false);
		store(video(root, "c.mp4"), 3, false);
		Fenvilin_MainActivity activity = laterStart();
		ExpandableListView folders = (ExpandableListView) fragment(activity, 2).getView().findViewById(R.id.fenvilin_folder_list);
		Fenvilin_FolderAdapter adapter = (Fenvilin_FolderAdapter) folders.getExpandableListAdapter();
		// a.mp4 and b.mp4 share Movies and c.mp4 sits in root, so there are two groups.
		assertEquals(2, adapter.getGroupCount());
		// Group order is not assumed; the test looks up whichever index holds Movies.
		int group = adapter.getGroup(0).folder_name.equals("Movies") ? 0 : 1;
		View closed = adapter.getGroupView(group, false, null, folders);
		assertEquals("Movies", ((TextView) closed.findViewById(R.id.fenvilin_folder_name)).getText().toString());
		assertEquals(movies.getAbsolutePath() + ", 2 videos",
				((TextView) closed.findViewById(R.id.fenvilin_folder_des)).getText().toString());
		// The arrow image follows the expanded flag passed to getGroupView: down when closed, up
		// when open.
		assertEquals(R.drawable.fenvilin_arrow_down, arrow(closed));
		assertEquals(R.drawable.fenvilin_arrow_up, arrow(adapter.getGroupView(group, true, null, folders)));

		folders.expandGroup(group);
		// Child 1 of Movies resolves to a.mp4, so the group lists b.mp4 before a.mp4; the child
		// position must be converted to a flat list position before clicking.
		int flat = folders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1));
		folders.performItemClick(null, flat, 0);
		Intent play = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("file://" + new File(movies, "a.mp4").getAbsolutePath(), play.getDataString());
		assertEquals("a.mp4", new HistoryDao().findAllPlayedVideos().get(0).title);
	}

	@Test
	public void refreshBroadcastReloadsEveryTabButTheGivenOne() {
		Fenvilin_MainActivity activity = laterStart();
		// The row is stored after the tabs have loaded, so only a reload can show it.
		store(video(root, "a.mp4"), 1, true);

		// Position 1 names the recent tab, which is skipped, so local reloads to one row while
		// recent stays empty.
		app.sendBroadcast(new Intent("com.ijoysoft.hdplayer.action.refrash").putExtra("fragment_position", 1));
		idle();
		assertEquals(1, list(activity, 0).getAdapter().getCount());
		assertEquals(0, list(activity, 1).getAdapter().getCount());

		// -1 matches no tab, so every tab reloads, recent included.
		app.sendBroadcast(new Intent("com.ijoysoft.hdplayer.action.refrash").putExtra("fragment_position", -1));
		idle();
		assertEquals(1, list(activity, 1).getAdapter().getCount());
	}

	/**
	 * Returns the resource id the arrow drawable was created from, so tests can compare it with
	 * drawable ids.
	 */
	private static int arrow(View group) {
		return shadowOf(((ImageView) group.findViewById(R.id.fenvilin_folder_arrow)).getDrawable()).getCreatedFromResId();
	}
}
