/*
 * Settings screen for push notification sound and vibration. Each switch starts from text read
 * through StringUtils.readValue. The set methods save a change twice: first into PrefsManager,
 * then they read it back and write it as text through StringUtils.writeValue. That text copy is
 * the one the screen reads on its next start.
 */
package com.torsalio.ui;

import android.os.Bundle;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.SwitchView;

public class ActivityPush extends BaseActivity {

	SwitchView soundSwitch, shakeSwitch;

	private String TAG = getClass().getSimpleName();

	BaseActivity activity = this;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_push_switch);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		initTitle();

		initViews();

		bindSwitchListeners();

	}

	/** 初始化视图 */
	public void initViews() {
		// 获取声音,震动开关
		soundSwitch = (SwitchView) findViewById(R.id.switch_view_sound);
		shakeSwitch = (SwitchView) findViewById(R.id.switch_view_zhendong);
		// 读取保存的声音、震动开关状态
		String soundStr = StringUtils.readValue("PUSH_SOUND_SWITCH");
		String shakeStr = StringUtils.readValue("PUSH_SHAKE_SWITCH");
		// 赋值
		boolean isSoundSwitch = Boolean.valueOf(soundStr);
		boolean isShakeSwitch = Boolean.valueOf(shakeStr);
		// 初始化控件
		soundSwitch.setState(isSoundSwitch);
		shakeSwitch.setState(isShakeSwitch);
	}

	/** 绑定监听事件 */
	public void bindSwitchListeners() {
		soundSwitch.setOnStateChangedListener(new SoundSwitchListener(this));
		shakeSwitch.setOnStateChangedListener(new ShakeSwitchListener(this));
	}

	/** 设置震动开关并保存 */
	public void setShakeEnabled(boolean isChecked) {
		shakeSwitch.setState(isChecked);
		PrefsManager.getInstance().putBoolean("PUSH_SHAKE_SWITCH", Boolean.valueOf(isChecked));
		// 然后写入文件
		Boolean shakeFlag = PrefsManager.getInstance().getBoolean("PUSH_SHAKE_SWITCH", Boolean.valueOf(true));
		Logger.log(TAG, "写入文件推送震动状态=" + shakeFlag);
		StringUtils.writeValue("PUSH_SHAKE_SWITCH", "" + shakeFlag);
	}

	public void setSoundEnabled(boolean isChecked) {
		soundSwitch.setState(isChecked);
		// 写入配置
		PrefsManager.getInstance().putBoolean("PUSH_SOUND_SWITCH", Boolean.valueOf(isChecked));
		// 然后写入文件
		Boolean soundFlag = PrefsManager.getInstance().getBoolean("PUSH_SOUND_SWITCH", Boolean.valueOf(true));
		Logger.log(TAG, "写入文件推送声音状态=" + soundFlag);
		StringUtils.writeValue("PUSH_SOUND_SWITCH", "" + soundFlag);
	}

	/** 设置标题 */
	public void initTitle() {
		setTitleText("推送设置"); // 设置标题
		setTitleBarFlags(FLAG_BACK);
	}

}
