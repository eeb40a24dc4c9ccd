/*
 * Robolectric tests of the story screen reached as a user would, through the home screen and a
 * category's list. They check the title and rendered text, the font size steps and their bounds,
 * carried over to the next story, closing by button or back key, and opening a story repeatedly
 * while ad requests fail.
 */
package org.vv.children.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
	/**
	 * getTextSize is in pixels, so expected sizes are converted from sp with the activity's own
	 * display metrics.
	 */
	private static float sp(ContentActivity story, float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				story.getResources().getDisplayMetrics());
	}

	@Test
	public void showsTitleAndText() throws Exception {
		// Category 2, first row: the first story of that catalogue.
		ContentActivity story = Screens.openStory(Screens.openCategory(2), 0);
		assertEquals("画蛇添足", story.tvAppTitle.getText().toString());
		String text = story.tvContent.getText().toString();
		assertTrue(text.contains("几个人比赛画蛇"));
		// The <p> markers in the story text must be rendered, not shown literally.
		assertFalse(text.contains("<p>"));
	}

	@Test
	public void fontSizeIsKeptForTheNextStoryWithinBounds() throws Exception {
		StoryListActivity list = Screens.openCategory(2);
		ContentActivity story = Screens.openStory(list, 0);
		for (int i = 0; i < 3; i++)
			story.btnFontBig.performClick();
		// Three enlargements from the starting size must land on 21.5 sp.
		assertEquals(sp(story, 21.5f), story.tvContent.getTextSize(), 0.01f);

		story = Screens.openStory(list, 1);
		// The size chosen on the previous story carries over to a newly opened one.
		assertEquals(sp(story, 21.5f), story.tvContent.getTextSize(), 0.01f);
		// Thirty presses exceed the range either way, so the sizes must stop at the 16 sp floor
		// and the 28 sp ceiling.
		for (int i = 0; i < 30; i++)
			story.btnFontSmall.performClick();
		assertEquals(sp(story, 16), story.tvContent.getTextSize(), 0.01f);
		for (int i = 0; i < 30; i++)
			story.btnFontBig.performClick();
		assertEquals(sp(story, 28), story.tvContent.getTextSize(), 0.01f);
	}

	@Test
	public void backButtonAndKeyReleaseThePlayerAndSlideRight() throws Exception {
		StoryListActivity list = Screens.openCategory(0);
		ContentActivity story = Screens.openStory(list, 0);
		story.btnBack.performClick();
		assertTrue(story.isFinishing());
		// END is the shadow player's state after release, so leaving must free the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(story.mediaPlayer).getState());
		assertEquals(R.anim.view_move_right_show, shadowOf(story).getPendingTransitionEnterAnimationResourceId());

		story = Screens.openStory(list, 1);
		// The hardware back key must behave like the on-screen back button.
		story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(story.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(story.mediaPlayer).getState());
	}

	/** About one opening in eight asks the ad stand-in for an ad, which never comes. */
	@Test
	public void storiesOpenAlongsideTheAdStandIn() throws Exception {
		// Sixteen openings make ad requests likely; since each load fails at once, every screen
		// must still show its title.
		StoryListActivity list = Screens.openCategory(4);
		for (int i = 0; i < 16; i++)
			assertEquals("会说话的石头", Screens.openStory(list, 1).tvAppTitle.getText().toString());
	}
}
