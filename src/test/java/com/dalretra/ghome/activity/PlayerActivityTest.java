package com.dalretra.ghome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.belvolor.stock.activity.R;
import com.dalretra.ghome.player.PlayerView;

/** The other version of the player screen: a PlayerView while shown, none once paused. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	@Test
	public void playerViewWhileResumed() {
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class).setup();
		ViewGroup zone = (ViewGroup) c.get().findViewById(R.id.player_playzoon);
		assertTrue(zone.getChildAt(0) instanceof PlayerView);
		c.pause();
		assertEquals(0, zone.getChildCount());
	}
}
