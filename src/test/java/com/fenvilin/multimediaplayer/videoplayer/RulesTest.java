/*
 * Checks the data rules beneath the tabs without starting any activity. HistoryDao rows are keyed
 * by path: the tests cover how a row becomes played, loses that flag, is renamed and is deleted,
 * and how checkIsRight prunes rows that are no longer valid. FileUtils is checked for its video
 * test, size labels and folder grouping, and PinyinUtils for its spelling.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoFolder;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.PinyinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends HostTest {

	@Test
	public void historyCallsStoreFindUpdateAndDeleteRowsByPath() {
		HistoryDao dao = new HistoryDao();
		File a = video(root, "a.mp4");
		File b = video(root, "b.mp4");
		Fenvilin_VideoInfo infoA = new Fenvilin_VideoInfo(a);
		dao.insert(infoA);
		assertTrue(dao.isExist(a.getAbsolutePath()));
		assertFalse(dao.isExist(b.getAbsolutePath()));

		infoA.last_access_time = 5;
		infoA.if_played = 1;
		// Times 5 and 9 decide the played order below.
		dao.updateLastPlayTime(infoA);
		Fenvilin_VideoInfo infoB = new Fenvilin_VideoInfo(b);
		infoB.last_access_time = 9;
		infoB.if_played = 1;
		// b.mp4 was never inserted, yet findAll then returns two rows, so updateLastPlayTime also
		// adds a row it does not find.
		dao.updateLastPlayTime(infoB);
		assertEquals(2, dao.findAll().size());
		ArrayList<Fenvilin_VideoInfo> played = dao.findAllPlayedVideos();
		// The played list is newest first: 9 before 5.
		assertEquals(Arrays.asList("b.mp4", "a.mp4"), Arrays.asList(played.get(0).title, played.get(1).title));

		// deleteHistory removes the row from the played list but leaves it in the table.
		dao.deleteHistory(infoB);
		assertEquals(1, dao.findAllPlayedVideos().size());
		assertEquals(2, dao.findAll().size());

		File c = new File(root, "c.mp4");
		a.renameTo(c);
		infoA.path = c.getAbsolutePath();
		infoA.title = "c.mp4";
		// The old path locates the row, which then takes the new path and title.
		dao.updateInfoByPath(infoA, a.getAbsolutePath());
		assertEquals("c.mp4", dao.findAllPlayedVideos().get(0).title);

		dao.delete(infoB);
		assertEquals(1, dao.findAll().size());
		dao.deleteAll();
		assertEquals(0, dao.findAll().size());
	}

	@Test
	public void checkIsRightDropsRowsThatAreNoLongerReadableVideos() {
		HistoryDao dao = new HistoryDao();
		ArrayList<Fenvilin_VideoInfo> rows = new ArrayList<Fenvilin_VideoInfo>();
		rows.add(store(video(root, "a.mp4"), 1, false));
		// All rows are valid, so the call reports true.
		assertTrue(dao.checkIsRight(rows));
		rows.add(store(new File(root, "gone.mp4"), 2, false));
		// notes.txt exists but is not a video, so it fails the check just like the missing file.
		rows.add(store(video(root, "notes.txt"), 3, false));
		assertFalse(dao.checkIsRight(rows));
		// A false result also removes the bad entries from the given list and from the database,
		// leaving one row in each.
		assertEquals(1, rows.size());
		assertFalse(dao.isExist(new File(root, "gone.mp4").getAbsolutePath()));
		assertEquals(1, dao.findAll().size());
	}

	@Test
	public void fileUtilsTellsVideosSizesAndFolders() {
		// The extension test ignores case: .MKV counts.
		assertTrue(FileUtils.isVideo(video(root, "a.MKV")));
		assertFalse(FileUtils.isVideo(video(root, "a.txt")));
		assertFalse(FileUtils.isVideo(video(root, "noextension")));
		// A video extension is not enough; the file must exist.
		assertFalse(FileUtils.isVideo(new File(root, "missing.mp4").getAbsolutePath()));
		assertFalse(FileUtils.isVideo((String) null));

		// Below 1024 the size is in bytes; each step up divides by 1024 and keeps one decimal,
		// e.g. 2 GB shows as 2.0 GB.
		assertEquals("500 B", FileUtils.showFileSize(500));
		assertEquals("1.5 KB", FileUtils.showFileSize(1536));
		assertEquals("1.5 MB", FileUtils.showFileSize(1536 * 1024));
		assertEquals("2.0 GB", FileUtils.showFileSize(2L * 1024 * 1024 * 1024));

		ArrayList<Fenvilin_VideoInfo> videos = new ArrayList<Fenvilin_VideoInfo>();
		// These paths need not exist; grouping uses only their parent directories.
		for (String path : new String[] { "/s/Movies/a.mp4", "/s/b.mp4", "/s/Movies/c.mp4" }) {
			videos.add(new Fenvilin_VideoInfo(new File(path)));
		}
		ArrayList<Fenvilin_VideoFolder> folders = FileUtils.getVideoFolders(videos);
		assertEquals(2, folders.size());
		// Folders appear in the order of their first video: Movies comes from the first path.
		assertEquals("Movies", folders.get(0).folder_name);
		assertEquals("/s/Movies", folders.get(0).folder_path);
		assertEquals(2, folders.get(0).video_list.size());
		// The root folder /s takes its last path segment as its name.
		assertEquals("s", folders.get(1).folder_name);
	}

	@Test
	public void pinyinSpellsChineseAndKeepsTheRest() {
		assertEquals("dianying a1", PinyinUtils.chineneToSpell("电影 a1"));
	}
}
