/*
 * Robolectric tests of MenuActivity. One test drives its buttons and lifecycle and checks the
 * intent each button starts. The other follows each button into HomeActivity to see which category
 * array it lists.
 */
package com.obvirex.picturesplusforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void menuOpensEachScreenAndResetsItsImages() {
		ActivityController<MenuActivity> controller = Robolectric
				.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		View pics = menu.findViewById(R.id.buttonPics);
		View videos = menu.findViewById(R.id.buttonVideo);
		ImageView info = (ImageView) menu.findViewById(R.id.imageViewInfo);

		pics.performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("video", true));
		// Right after the click, the pressed pictures button shows its overstage drawable.
		assertEquals(R.drawable.menu_photos_button_overstage,
				shadowOf(pics.getBackground()).getCreatedFromResId());
		videos.performClick();
		assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("video", false));
		((ViewGroup) info.getParent()).getChildAt(3).performClick();
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market.android.com", intent.getData().getHost());

		// A full pause-to-resume cycle must put every button back to its normal drawable.
		controller.pause().stop().restart().start().resume();
		assertEquals(R.drawable.menu_photos_button,
				shadowOf(pics.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.menu_videos_button,
				shadowOf(videos.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.info_button,
				shadowOf(info.getDrawable()).getCreatedFromResId());

		info.performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(menu)
				.getNextStartedActivity().getComponent().getClassName());
		// Besides starting InfoActivity, the info button finishes the menu.
		assertTrue(menu.isFinishing());
	}

	/**
	 * Builds HomeActivity from the exact intent the clicked menu button sent, so the video extra
	 * is the one MenuActivity set.
	 */
	private ListView categories(int button) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(button).performClick();
		return Robolectric.buildActivity(HomeActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get().getListView();
	}

	@Test
	public void picturesAndVideosListTheirOwnCategories() {
		// The first item of each list is enough to tell the two arrays apart.
		assertEquals("funny", categories(R.id.buttonPics).getItemAtPosition(0));
		assertEquals("gifs", categories(R.id.buttonVideo).getItemAtPosition(0));
	}
}
