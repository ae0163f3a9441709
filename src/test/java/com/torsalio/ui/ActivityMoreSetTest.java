package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityMoreSetTest {

	/** The settings rows open their screens; the share row hands the shipped text on, '#' as new lines. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityMoreSet set = (ActivityMoreSet) t.host.launch(t.intent(ActivityMoreSet.class));
		android.widget.LinearLayout rows = (android.widget.LinearLayout) set.findViewById(R.id.parent_layout);
		assertTrue(Host.texts(rows).contains("修改密码>>>"));
		String[] screens = { "ActivityGetPass", "ActivityMassgePushSet", null, "ActivityAbout" };
		for (int i = 0; i < screens.length; i++) {
			rows.getChildAt(i + 1).performClick();
			Intent next = shadowOf(set).getNextStartedActivity();
			if (screens[i] != null) {
				assertEquals("com.torsalio.ui." + screens[i], next.getComponent().getClassName());
			} else {
				assertEquals(Intent.ACTION_SEND, next.getAction());
				assertTrue(next.getStringExtra(Intent.EXTRA_TEXT).contains("练手\n下载"));
			}
		}
	}

	/** The other settings screen's rows, and the about screen's tabs (the team page made on first use). */
	@Test
	public void settingRowsAndAboutTabs() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityMoreSetting setting = (ActivityMoreSetting) t.host.launch(t.intent(ActivityMoreSetting.class));
		int[] rows = { R.id.ll_Push, R.id.ll_aboutUs, R.id.ll_change_pass, R.id.ll_start_guide, R.id.ll_customer_phone };
		String[] screens = { "ActivityPush", "ActivityAboutUs", "ActivityGetPass", "ActivityGuidePage", null };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			Intent next = shadowOf(setting).getNextStartedActivity();
			assertEquals(screens[i] == null ? "tel:0000-00000000" : "com.torsalio.ui." + screens[i],
					screens[i] == null ? next.getDataString() : next.getComponent().getClassName());
		}
		ActivityAbout about = (ActivityAbout) t.host.launch(t.intent(ActivityAbout.class));
		about.findViewById(R.id.right_btn).performClick();
		t.host.follow(100, 1000);
		assertTrue(about.teamFragment.isVisible());
		assertTrue(about.introFragment.isHidden());
		for (android.support.v4.app.Fragment page : fragments(t.host.rotate())) {
			assertNotNull(shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page.getView()).getChildAt(0)).getLastLoadedUrl()); // turned, each page keeps its address
		}
	}

	/** The fragments a screen's manager holds (the support library of this build does not list them). */
	static java.util.List<android.support.v4.app.Fragment> fragments(android.app.Activity screen) {
		return org.robolectric.util.ReflectionHelpers.getField(((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager(), "mAdded");
	}

	/** A push switch shows the state asked for and keeps it in the setting the notification service reads. */
	@Test
	public void pushSwitchesAreSaved() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityPush push = (ActivityPush) t.host.launch(t.intent(ActivityPush.class));
		SwitchView sound = (SwitchView) push.findViewById(R.id.switch_view_sound);
		sound.performClick();
		assertTrue(sound.getState());
		assertEquals("true", StringUtils.readSetting("PUSH_SOUND_SWITCH"));
		sound.performClick();
		assertEquals("false", StringUtils.readSetting("PUSH_SOUND_SWITCH"));
	}

	/** Feedback: empty is refused; a text reaches the interaction platform and is thanked for. */
	@Test
	public void sendsFeedback() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		t.signIn(1002);
		final ActivityFeedback feedback = (ActivityFeedback) t.host.launch(t.intent(ActivityFeedback.class));
		feedback.findViewById(R.id.rl_more_setting).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		ActivityRegisterTest.type(feedback, R.id.edt_feedback_content, "希望增加港股");
		feedback.findViewById(R.id.rl_more_setting).performClick();
		Torsalio.await(() -> Host.dialog() != null);
		assertTrue(t.esb.feedback.contains("1002: 希望增加港股"));
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("提交成功"));
	}

	/** Follow-us picture: saved to the pictures folder; shared through the share screen and the share stand-in. */
	@Test
	public void savesAndSharesFollowPicture() throws Exception {
		Torsalio t = new Torsalio();
		Torsalio.installConfig();
		ActivityAttention attention = (ActivityAttention) t.host.launch(t.intent(ActivityAttention.class));
		attention.findViewById(R.id.btn_save).performClick();
		assertTrue(new File(attention.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "weixin.jpg").isFile());
		attention.findViewById(R.id.btn_share).performClick();
		ActivityShare share = (ActivityShare) t.host.follow(200, 3000);
		assertTrue(Host.texts(share.getWindow().getDecorView()).contains("朋友圈"));
		share.findViewById(R.id.layout_wx_friend).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
