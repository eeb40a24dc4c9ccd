/*
 * Robolectric tests of downloading a story's sound from the story list, against a local HTTP
 * server. Only the first story's file is served; the others return 404. The tests control free
 * space through ShadowStatFs and connectivity through the shadow ConnectivityManager. They check a
 * successful download that hides the icon and can then be played and paused, plus the space,
 * offline and 404 refusals.
 */
package org.vv.children.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.vv.business.SDCardHelper;

/** Downloads from a server of the test's own at the catalogues' links (localhost:8765). */
@RunWith(RobolectricTestRunner.class)
public class StoryDownloadTest {
	/**
	 * The file body that the server sends and the test compares against.
	 */
	private final byte[] sound = new byte[50_000];
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// External storage must read as mounted, or no download can target it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The fixed port 8765 matches the links in the catalogues, so starting fails if that port
		// is taken.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
		server.createContext("/", exchange -> {
			boolean known = exchange.getRequestURI().getPath().equals("/cygs1.mp3");
			exchange.sendResponseHeaders(known ? 200 : 404, known ? sound.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (known)
					out.write(sound);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Registers the external storage directory with equal total, free and available block counts,
	 * so free space scales with blocks.
	 */
	private static void room(int blocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	private static View downloadIcon(StoryListActivity list, int row) {
		// A null convertView builds a fresh row, so its visibility shows the adapter's current
		// state for that story.
		return list.lvStory.getAdapter().getView(row, null, list.lvStory).findViewById(R.id.iv_download);
	}

	@Test
	public void downloadsTheSoundThenPlaysIt() throws Exception {
		room(100_000);
		StoryListActivity list = Screens.openCategory(2);
		final View icon = downloadIcon(list, 0);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		// The icon instance that was clicked is hidden once the download completes.
		Screens.idleUntil(() -> icon.getVisibility() == View.GONE);
		String path = SDCardHelper.getMusicDirInSDCard() + "/cygs1.mp3";
		assertArrayEquals(sound, Files.readAllBytes(new File(path).toPath()));
		// A newly built row must also hide the icon, so the downloaded state is kept by the
		// adapter.
		assertEquals(View.GONE, downloadIcon(list, 0).getVisibility());

		// The shadow player needs media info for the path to prepare it: 1000 ms long and prepared
		// with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ContentActivity story = Screens.openStory(list, 0);
		// The same button toggles between playing and pausing.
		story.ibPlay.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(story.mediaPlayer).getState());
		story.ibPlay.performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(story.mediaPlayer).getState());
	}

	@Test
	public void refusalsAndFailuresKeepTheIcon() throws Exception {
		// 100 blocks is too little space, so the download must be refused with a dialog before any
		// request.
		room(100);
		StoryListActivity list = Screens.openCategory(2);
		downloadIcon(list, 0).performClick();
		assertEquals("没有足够的容量存放下载文件，请点击直接在线播放。", Screens.messageOf(ShadowDialog.getLatestDialog()));

		room(100_000);
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network; the original is saved and restored so the next step can reach the
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);
		downloadIcon(list, 0).performClick();
		assertEquals(list.getString(R.string.tip3), Screens.messageOf(ShadowDialog.getLatestDialog()));
		shadowOf(cm).setActiveNetworkInfo(network);

		// Row 1's file is not served, so the server answers 404.
		final View missing = downloadIcon(list, 1);
		missing.performClick();
		// The failure is announced by a toast posted to the main looper, hence the polling.
		Screens.idleUntil(() -> list.getString(R.string.tip6).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, missing.getVisibility());
		// A refused request leaves no file behind.
		assertFalse(new File(SDCardHelper.getMusicDirInSDCard() + "/cygs2.mp3").exists());
	}
}
