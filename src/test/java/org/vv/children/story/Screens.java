/*
 * Test helpers that start the app's screens the way the app does and then wait for their
 * background loading. Each opener builds the activity from the intent the previous screen started
 * and then polls until a sign of loaded content appears. Because the waits drain the main looper,
 * posted UI updates run before assertions.
 */
package org.vv.children.story;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens the way the app itself does, and waits for their worker threads. */
final class Screens {
	/**
	 * Each pass runs the main looper's queued tasks, checks the condition, then sleeps 10 ms;
	 * after 1000 passes, roughly ten seconds, the test fails. With () -> true it simply drains the
	 * looper once.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/**
	 * The launcher's activity, started from the manifest's MAIN/LAUNCHER entry in a fresh process
	 * (by day), with its cards shown.
	 */
	static MainActivity launchHome() throws Exception {
		// The night flag is static, so each launch resets it to start by day, whatever an earlier
		// test left.
		Commons.isNight = false;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.vv.children.story");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and becoming visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
		final MainActivity home = (MainActivity) controller.get();
		// The pager's adapter is set only once the cards are loaded, after startup.
		idleUntil(() -> home.mViewPager.getAdapter() != null);
		// setup() gives the window no focus; this delivers it as a device would once the screen
		// shows.
		controller.windowFocusChanged(true);
		return home;
	}

	/** Taps the card at index on the home screen and returns the intent it starts. */
	static Intent tapCard(MainActivity home, int index) throws InterruptedException {
		ViewPager pager = home.mViewPager;
		// No smooth scroll, so the page is in place after one looper drain.
		pager.setCurrentItem(index, false);
		idleUntil(() -> true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page whose left edge equals the pager's scroll offset is the one on screen, so
			// only the card at index is clicked.
			if (page.getLeft() == pager.getScrollX())
				page.performClick();
		}
		// Takes the most recent started intent off the shadow's queue, so each tap must be read
		// right after it happens.
		return shadowOf(home).getNextStartedActivity();
	}

	/** The story list of the card at index, opened from the home screen. */
	static StoryListActivity openCategory(int index) throws Exception {
		return openList(tapCard(launchHome(), index));
	}

	/** The story list that intent starts. */
	static StoryListActivity openList(Intent intent) throws InterruptedException {
		final StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class, intent).setup().get();
		idleUntil(() -> list.lvStory.getAdapter() != null);
		return list;
	}

	/** The story screen of row in the story list, opened by a tap on that row. */
	static ContentActivity openStory(StoryListActivity list, int row) throws InterruptedException {
		// No row view is needed; position and id are both the row index.
		list.lvStory.performItemClick(null, row, row);
		Intent intent = shadowOf(list).getNextStartedActivity();
		final ContentActivity story = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		// The story screen hides its progress dialog once its content is loaded.
		idleUntil(() -> !story.progressDialog.isShowing());
		return story;
	}

	/** The text of an alert dialog's message. */
	static String messageOf(Dialog dialog) {
		// android.R.id.message is the platform AlertDialog's message view.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
