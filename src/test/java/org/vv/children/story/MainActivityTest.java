/*
 * Robolectric tests of the home screen launched from the manifest. They check the card pager and
 * its loading dialog, the background moving with a drag, and a card tap's intent and animation.
 * They also cover traditional card names under the Taiwan locale, the offline dialog, the exit
 * confirmation and the night mode shared across screens.
 */
package org.vv.children.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void homeShowsTenCardsAfterSteppingThroughThem() throws Exception {
		MainActivity home = Screens.launchHome();
		assertEquals(10, home.mViewPager.getAdapter().getCount());
		ProgressDialog loading = home.progressDialog;
		// The loading dialog must stop at 9 and be hidden once the cards are shown.
		assertEquals(9, loading.getProgress());
		assertFalse(loading.isShowing());
		assertNotNull(home.ivNavBar.getDrawable());

		float[] before = new float[9], after = new float[9];
		home.ivBG.getImageMatrix().getValues(before);
		// A fake drag of -100 pixels pulls the pager toward the next card; the background's x
		// translation must decrease with it.
		home.mViewPager.beginFakeDrag();
		home.mViewPager.fakeDragBy(-100);
		home.ivBG.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MTRANS_X] < before[Matrix.MTRANS_X]);
	}

	@Test
	public void tapOnCardOpensItsStoryList() throws Exception {
		MainActivity home = Screens.launchHome();
		// Card 3 must start the story list with the catalogue file and the card's name as extras.
		Intent intent = Screens.tapCard(home, 3);
		assertEquals(StoryListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("klcy.xml", intent.getStringExtra("file"));
		assertEquals("快乐成语", intent.getStringExtra("name"));
		assertEquals(R.anim.view_move_left_show, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void taiwanGetsTraditionalNames() throws Exception {
		Locale locale = Locale.getDefault();
		// Set before launch because card names are built at startup; restored in finally so later
		// tests keep the default locale.
		Locale.setDefault(Locale.TAIWAN);
		try {
			Intent intent = Screens.tapCard(Screens.launchHome(), 3);
			assertEquals("快樂成語", intent.getStringExtra("name"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void offlineDialogOpensWirelessSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the home screen show its offline dialog at startup.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity home = Screens.launchHome();
		AlertDialog offline = null;
		// ProgressDialog extends AlertDialog, so it is excluded to pick the offline prompt from
		// the shown dialogs.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				offline = (AlertDialog) d;
		assertEquals(home.getString(R.string.tip3),
				Screens.messageOf(offline));
		// The positive button must start the wireless settings screen.
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> true);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void backKeyAsksBeforeExiting() throws Exception {
		MainActivity home = Screens.launchHome();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button cancels the exit, and the app must stay open.
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.idleUntil(() -> true);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> true);
		assertTrue(home.isFinishing());
	}

	@Test
	public void nightHoldsOnEveryScreen() throws Exception {
		MainActivity home = Screens.launchHome();
		// Pressing btnDay switches to night, shown by llMoon; the state must hold on the list and
		// story screens opened afterwards.
		home.btnDay.performClick();
		assertEquals(View.VISIBLE, home.llMoon.getVisibility());
		StoryListActivity list = Screens.openList(Screens.tapCard(home, 0));
		assertEquals(View.VISIBLE, list.llMoon.getVisibility());
		ContentActivity story = Screens.openStory(list, 0);
		assertEquals(View.VISIBLE, story.llMoon.getVisibility());
		story.btnDay.performClick();
		assertEquals(View.GONE, story.llMoon.getVisibility());
		// Switching back on the story screen must clear the shared static flag.
		assertFalse(Commons.isNight);
	}
}
