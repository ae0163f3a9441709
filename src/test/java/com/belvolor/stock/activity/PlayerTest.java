package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** The video programme screen with the player library's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Session.fresh();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** The device creates the video surface; then time passes. */
	private static void surface(Activity player, long millis) {
		SurfaceView view = (SurfaceView) player.findViewById(R.id.SurfaceView01);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Activity open(String url) throws Exception {
		return host.launch(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PlayerActivity.class))
				.putExtra("url", url).putExtra("title", "收盘点评"));
	}

	@Test
	public void liveProgrammePlaysAndStops() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity player = ChannelsTest.click(host, ChannelsTest.channel(main, "cjyw"), "视频：收盘点评");
		assertTrue(player instanceof PlayerActivity);
		surface(player, 1000);
		assertEquals("正在播放：视频：收盘点评", text(player, R.id.displayinfo));
		assertEquals("直播", text(player, R.id.displayDuration));
		player.findViewById(R.id.bt_playpause).performClick();
		assertEquals("已暂停", text(player, R.id.displayinfo));
		player.findViewById(R.id.bt_player_exit).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void fileSeeksPausesAndResumes() throws Exception {
		Activity player = open("file:///sdcard/MyDatas/close.mp4");
		surface(player, 2000);
		assertEquals("0:1:0", text(player, R.id.displayDuration));
		SeekBar bar = (SeekBar) player.findViewById(R.id.video_seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(50);
		l.onProgressChanged(bar, 50, true);
		l.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(text(player, R.id.displayTime), text(player, R.id.displayTime).startsWith("0:0:3"));
		player.findViewById(R.id.bt_playpause).performClick();
		assertEquals("已暂停", text(player, R.id.displayinfo));
		player.findViewById(R.id.bt_playpause).performClick();
		assertEquals("正在播放：收盘点评", text(player, R.id.displayinfo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("播放结束", text(player, R.id.displayinfo));
	}

	@Test
	public void unsupportedSourceReportsTheError() throws Exception {
		Activity player = open("rtsp://203.0.113.1/close");
		surface(player, 500);
		assertEquals("不支持的文件", text(player, R.id.displayinfo));
	}
}
