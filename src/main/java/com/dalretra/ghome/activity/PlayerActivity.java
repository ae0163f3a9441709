/*
 * Shows one video stream inside a FrameLayout and ties the stream's life to the activity's
 * foreground time. onCreate finds the seven control buttons, sends their clicks to this activity,
 * and finds the wrapper. Each onResume builds a new PlayerView for a fixed stream URL and adds it
 * to the wrapper. Each onPause destroys that view and empties the wrapper, so every resume and
 * pause pair creates and tears down exactly one player view.
 */
package com.dalretra.ghome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Im;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belvolor.stock.activity.R;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.ghome.player.PlayerView;

public class PlayerActivity extends Activity implements View.OnClickListener {

	public static final String DEBUG_TAG = "player";
	private PlayerView playerView;
	private FrameLayout playerWrapper;

	private Im.Account account;
	private Button btn_down;
	private Button btn_left;

	private Button btn_reset;
	private Button btn_right;

	private Button btn_turn_lr;
	private Button btn_turn_ud;
	private Button btn_up;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palyer);
		getIntent();

		btn_up = (Button) findViewById(R.id.player_ctrl_up);
		btn_left = (Button) findViewById(R.id.player_ctrl_left);
		btn_right = (Button) findViewById(R.id.player_ctrl_right);
		btn_down = (Button) findViewById(R.id.player_ctrl_down);

		btn_turn_lr = (Button) findViewById(R.id.player_ctrl_turn_lr);
		btn_turn_ud = (Button) findViewById(R.id.player_ctrl_turn_ud);
		btn_reset = (Button) findViewById(R.id.player_ctrl_reset);

		btn_up.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_down.setOnClickListener(this);

		btn_turn_lr.setOnClickListener(this);
		btn_turn_ud.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		// The wrapper must be found here, before onResume runs, because startPlay adds the new
		// PlayerView to it.
		playerWrapper = (FrameLayout) findViewById(R.id.player_playzoon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		startPlay();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	private void startPlay() {
		// control log out via the logcat, false value will inactive logs
		TMPCPlayer.IS_DEBUG_MODE = false;
		String url = "tmss://203.0.113.1:9901/cctv_102";
		// The package name goes in as PlayerView's libDir argument, which PlayerView passes
		// unchanged to TMPCPlayer.createPlayer.
		playerView = new PlayerView(PlayerActivity.this, url, this.getPackageName());
		playerWrapper.addView(playerView);
	}

	private void stopPlay() {
		// The null check turns a pause with no live view into a no-op. Nulling the field
		// afterwards means the next startPlay builds a fresh view.
		if(playerView != null){
			playerView.onDestroy();
			playerWrapper.removeAllViews();
			playerView = null;
		}
	}
}
