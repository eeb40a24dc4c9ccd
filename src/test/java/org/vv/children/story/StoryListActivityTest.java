/*
 * Robolectric tests of the story list opened from a home-screen card. They check the rows built
 * from a catalogue, the extras a row tap passes to the story screen, and the slide-right
 * animations for the back button and the back key.
 */
package org.vv.children.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {
	@Test
	public void listsTheCataloguesStories() throws Exception {
		StoryListActivity list = Screens.openCategory(2);
		// The catalogue behind card 2 holds exactly two stories.
		assertEquals(2, list.lvStory.getAdapter().getCount());
		View row = list.lvStory.getAdapter().getView(1, null, list.lvStory);
		assertEquals("守株待兔", ((TextView) row.findViewById(R.id.tv_story_name)).getText().toString());
		// Each row must load its story image.
		assertNotNull(((ImageView) row.findViewById(R.id.iv_story_img)).getDrawable());
	}

	@Test
	public void tapOnRowOpensTheStory() throws Exception {
		StoryListActivity list = Screens.openCategory(2);
		list.lvStory.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("画蛇添足", intent.getStringExtra("name"));
		// The link comes straight from the catalogue and points at the test server's port.
		assertEquals("http://localhost:8765/cygs1.mp3", intent.getStringExtra("link"));
		String content = intent.getStringExtra("content");
		// The catalogue stores the markup escaped; the extra must carry decoded <p> tags, not the
		// entities.
		assertTrue(content.contains("喝酒。<p>有个人"));
		assertFalse(content.contains("&lt;"));
	}

	@Test
	public void backButtonAndKeySlideRight() throws Exception {
		StoryListActivity list = Screens.openCategory(0);
		list.btnBack.performClick();
		assertTrue(list.isFinishing());
		// The back button must finish with the slide-right entering animation.
		assertEquals(R.anim.view_move_right_show, shadowOf(list).getPendingTransitionEnterAnimationResourceId());

		list = Screens.openCategory(0);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		// The back key is checked on the exiting animation instead.
		assertEquals(R.anim.view_move_right_hide, shadowOf(list).getPendingTransitionExitAnimationResourceId());
	}
}
