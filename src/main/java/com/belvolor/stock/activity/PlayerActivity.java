/*
 * Plays one stream from the URL and title in the launching intent, on a SurfaceView whose size
 * switches between a normal and a full-screen 4:3 box. onCreate looks up the views in init and
 * registers for surface callbacks; the first surfaceCreated calls open, which builds the
 * TMPCPlayer on that holder, registers this activity for its events, starts playback and starts a
 * 500 ms timer that updates the time label and seek bar. Player callbacks then set playState, the
 * status text and whether the background image or the surface is shown, while playpause, seekTo
 * and setFull handle the controls. The flags isBufferComplete, isPause, manualPause,
 * displayProgressEnable and restartAndWaitting4Surface tie these paths together, so changing one
 * callback usually means checking how the others read the same flag.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tools.Log;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.Tools;
import com.dalretra.android.player.TMPCPlayer;

/**
 * Covers the deprecated Display.getHeight and ConnectivityManager.startUsingNetworkFeature calls
 * used below.
 */
@SuppressWarnings("deprecation")
public class PlayerActivity extends Activity implements
		TMPCPlayer.OnBufferingUpdateListener, TMPCPlayer.OnCompletionListener,
		TMPCPlayer.OnErrorListener, TMPCPlayer.OnVideoSizeChangedListener,
		TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnPreparedListener,
		SurfaceHolder.Callback {

	private static final String LOG_TAG = "player";
	/**
	 * Play URL key(String).
	 */
	public static final String TAG_playUrl = "url";
	/**
	 * Play Title key(String).
	 */
	public static final String TAG_title = "title";

	/**
	 * Set by the constructor and cleared in onDestroy, so it refers to the most recently
	 * constructed activity until that one is destroyed.
	 */
	public static PlayerActivity instance;

	public static int prooffset;

	/**
	 * The same runnable instance is both posted and removed, which lets removeCallbacks in
	 * onDestroy stop the timer loop.
	 */
	private HandlerInvocation handlerInvocation = new HandlerInvocation();
	private Handler timerHandler = new Handler();
	/**
	 * Milliseconds between progress refreshes, used by Start and by HandlerInvocation when it
	 * reposts itself.
	 */
	private final int updateInterval = 500;// 更新间隔
	/**
	 * These state codes are plain static ints compared by value in setFull and setPlayState;
	 * changing one changes which actions are allowed in that state.
	 */
	public static int PLAY_STATE_NOPLAY = -1;

	public static int PLAY_STATE_STOP = 0;
	public static int PLAY_STATE_PLAY = 1;
	public static int PLAY_STATE_PAUSE = 2;
	public static int PLAY_STATE_BUFFER = 3;

	/**
	 * Levels understood by printLog(int, String, String); any other value logs nothing.
	 */
	public static int LOG_TYPE_DEBUG = 0;
	public static int LOG_TYPE_INFO = 1;
	public static int LOG_TYPE_WARNING = 2;
	public static int LOG_TYPE_ERROR = 3;

	/**
	 * Target position in milliseconds; seekTo computes it from the seek-bar percentage and resets
	 * it to 0 when it falls outside 0..duration.
	 */
	private int seekvalue = 0; // 记录将愈播放到的进度，在TMPCPlayer.seekTo之前要进行校验

	// 播放器实例
	public TMPCPlayer player;
	// 播放窗口容器（用于改变播放窗口显示大小）
	public FrameLayout layout;
	// 播放控制容器
	public ViewGroup layoutCtlParent;

	private int offset = 10000;// 刻度长度,快进块退的时间间隔
	public Button PlayBack;// 快退按钮
	public Button PlayForward;// 快进按钮
	public TextView displayinfo; // 显示视频名,播放状态信息
	// 播放背景图
	public ImageView playerBg;
	public SurfaceView Pview;
	public SurfaceHolder holder; // 图像显示的surface hold对象
	// 进度条显示视频当前播放到的位置
	public SeekBar pb;
	public TextView displayTime;// 显示播放开始时间
	public TextView displayDuration;// 显示播放结束时间
	public ImageView playFullScreen;// 老UI (Phone) 缩放按钮
	public ImageView playPause;// 播放暫停按鈕，老UI用这个
	public ImageView playExit;// 退出，老UI用这个
	private String progId = "";
	// 播放地址URL
	private String playUrl;
	/**
	 * Read next to isLive in init, displayDuration and onBufferingUpdate; only the value 1 makes
	 * those checks treat the stream as live.
	 */
	private int type = 0;// 点播0/直播1
	private String name;// 视频名称
	// 播放控制参数（拼接字符串）
	private String permissionParameters = "";

	/** 是否为测试模式 */
	boolean isTest = true;
	
	/** 是否为调试模式 */
	boolean isDebug = true; // 调试模式
	
	/** 是否为鉴权模式 */
	boolean isNeedVerify = false;
	/** 是否全屏 */
	boolean full;
	/** 判断是否是直播 */
	public boolean isLive = false;
	/**
	 * Written only through setPlayState (or its initial value); setFull reads it to refuse full
	 * screen while stopped or paused.
	 */
	protected int playState = PLAY_STATE_NOPLAY;
	/** 是否在前台运行 */
	private boolean foreground = true;

	/**
	 * Gate for displayProgress: cleared while the user drags the seek bar and while a seek runs,
	 * and set again by onBufferingComplete or when no seek is made, so the timer does not
	 * overwrite the bar the user is moving.
	 */
	protected boolean displayProgressEnable = true;
	/**
	 * The argument the next full-screen click passes to setFull; setFull stores the opposite of
	 * the mode it enters, so repeated clicks toggle.
	 */
	boolean full_value = true;
	/**
	 * False until playpause tries to start playback; when true, surfaceCreated restarts the
	 * existing player instead of opening a new one, and onError clears it so the next surface
	 * opens a fresh player.
	 */
	boolean restartAndWaitting4Surface;
	/** activity原始视频宽 */
	private int originalWidth;
	/** activity原始视频高 */
	private int originalHeight;

	// 切换
	View.OnClickListener mChange = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (player != null) {
				holder = Pview.getHolder();
			}

		}
	};

	// 全屏
	View.OnClickListener mFull = new View.OnClickListener() {
		// Shared by the container, the surface in full mode and the full-screen button logic, so
		// every tap toggles through full_value.
		@Override
		public void onClick(View v) {
			setFull(full_value);
		}
	};

	/**
	 * Publishes this activity through the static instance as soon as the object exists, before
	 * onCreate runs.
	 */
	public PlayerActivity() {
		instance = this;
	}

	/**
	 * Order matters: the content view must be set before init looks up views, init must run before
	 * the time labels are written, and the surface callback is added last so surfaceCreated, which
	 * opens the player, finds every view already assigned.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.player_view);

		// Makes the first surfaceCreated take the open path rather than the restart path.
		restartAndWaitting4Surface = false;
		// 获取参数
		Intent i = getIntent();
		playUrl = i.getStringExtra(PlayerActivity.TAG_playUrl); // 播放URL
		Log.d(LOG_TAG, ".............. Play URL = " + playUrl);
		name = i.getStringExtra(PlayerActivity.TAG_title); // 视频名称
		isLive = checkIsLive(playUrl);
		init();
		
		// 使一开始就显示总时长和当前时间
		displayDuration.setText("0:0:0");
		displayTime.setText("0:0:0");
		
		Pview.getHolder().addCallback(this);

	}

	private boolean checkCanPlay(String playUrl2) {
		return playUrl2 != null
				&& (playUrl2.startsWith("tmss://")
						|| playUrl2.startsWith("file://"));
	}

	private boolean checkIsLive(String playUrl2) {
		return playUrl2 == null ? false : playUrl2.startsWith("tmss://");
	}

	/**
	 * 拼接播放鉴权参数
	 * 
	 * @param bundle
	 */
	@SuppressWarnings("unused")
	private void initParameters(Bundle bundle) {
		try {
			String mdspid = bundle.getString("mdspid");
			String spid = bundle.getString("spid");
			String netType = bundle.getString("netType");
			String channelId = bundle.getString("channelID");
			String sid = bundle.getString("sid");
			String authcode = bundle.getString("authcode");
			String serverTime = bundle.getString("timestamp");
			String phoneNumber = bundle.getString("msisdn");
			String progId = bundle.getString("progid");
			//
			if (isEmpty(mdspid))
				mdspid = "cms0001";
			if (isEmpty(spid))
				spid = "YOUR_SPID";
			if (isEmpty(netType))
				netType = "3";
			if (isEmpty(channelId))
				channelId = "1111";
			if (isEmpty(sid))
				sid = "YOUR_SID";
			if (isEmpty(authcode))
				authcode = "YOUR_AUTHCODE";
			if (isEmpty(phoneNumber))
				phoneNumber = "13800138000";

			permissionParameters = "?mdspid=" + mdspid + "&spid=" + spid
					+ "&netType=" + netType + "&channelID=" + channelId
					+ "&sid=" + sid + "&authcode=" + authcode + "&timestamp="
					+ serverTime + "&msisdn=" + phoneNumber + "&progid="
					+ progId;

		} catch (Exception ex) {
			printErrorLog("initParameters: " + ex.toString());
		}

	}

	/**
	 * 判断对象是否为空
	 * 
	 * @param obj
	 * @return 空返回true,否则false
	 */
	private boolean isEmpty(Object obj) {
		boolean isEmpty = true;
		// Null and the empty string count as empty; any other non-null object, even a non-String,
		// counts as non-empty.
		if (obj != null) {
			if (obj instanceof String) {
				isEmpty = ((String) obj).length() > 0 ? false : true;
			} else {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	/**
	 * setFull(false) reads the heights of displayinfo and layoutCtlParent, which are only nonzero
	 * after layout; the short wait runs on its own thread so the UI thread is not blocked, and if
	 * no player exists yet the posted call only logs.
	 */
	public void onResume() {
		super.onResume();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt just logs the trace and goes on to setDisplay.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setDisplay();
			}
		}).start();
	}


	/**
	 * Pauses through playpause so the icon, playState and isPause change as for a user pause;
	 * manualPause is left alone, so a failure here shows no toast.
	 */
	public void onPause() {
		if (player != null) {
			if (player.isPlaying()) {
				playpause();
			}
		}
		super.onPause();

	}

	/**
	 * 设置显示屏幕
	 */
	private void setDisplay() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setFull(false);
			}
		});
	}

	/**
	 * The timer is removed before the views are nulled, so displayProgress cannot run against
	 * cleared fields; closePlayer mutes and stops, then playerRelease stops again and releases the
	 * player.
	 */
	public void onDestroy() {

		super.onDestroy();
		instance = null;
		timerHandler.removeCallbacks(handlerInvocation);
		// 释放资源
		closePlayer("close");

		playerRelease();
		player = null;

		layout = null;

		displayinfo = null;

		Pview = null;
		pb = null;
		playPause = null;
		displayTime = null;
		displayDuration = null;

	}

	private void playerRelease() {
		if (player != null) {
			// An OperationException from stop is swallowed so that release still runs.
			try {
				player.stop();
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
			player.release();
		}
	}

	private void close() {

	}


	/**
	 * 初始化播放界面控件
	 */
	public void init() {
		Log.d(LOG_TAG,
				"init: Vedio Type:" + (isLive ? "Live" : "VOD"));
		// Tapping the video container toggles full screen through mFull.
		layout = (FrameLayout) findViewById(R.id.surface_container);
		layout.setOnClickListener(mFull);

		layoutCtlParent = (ViewGroup) findViewById(R.id.layout_control_parent);
		playerBg = (ImageView) findViewById(R.id.player_background);
		displayinfo = (TextView) this.findViewById(R.id.displayinfo);
		displayinfo.setSelected(true);
		Pview = (SurfaceView) this.findViewById(R.id.SurfaceView01);
		displayTime = (TextView) this.findViewById(R.id.displayTime);
		displayDuration = (TextView) this.findViewById(R.id.displayDuration);
		pb = (SeekBar) this.findViewById(R.id.video_seekbar);
		// The bar stays disabled until setPlayState enables it in the playing state; a maximum of
		// 100 makes its progress a percentage of the duration.
		pb.setEnabled(false);
		pb.setMax(100);
		pb.setProgress(0);
		// userTouch holds whether the latest progress change came from the user, so a tap that
		// does not move the thumb ends with userTouch false and only turns the timer updates back
		// on instead of seeking.
		pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			/** 标记是否是因为用户拖动而改变进度 */
			boolean userTouch = false;
			/**开始拖动时seekBar的进度百分比*/
			int startTouchProgress = 0;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				if (userTouch) {
					seekTo(progress);
				} else {
					displayProgressEnable = true;
				}
				Log.d(LOG_TAG, "onStopTrackingTouch: "+String.valueOf(progress));
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops timer updates for the whole drag; startTouchProgress is recorded here but
				// only logged.
				displayProgressEnable = false;
				userTouch = false;
				startTouchProgress =	seekBar.getProgress();
				Log.d(LOG_TAG, "onStartTrackingTouch: "+String.valueOf(startTouchProgress));
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				userTouch = fromUser;
				Log.d(LOG_TAG, "onProgressChanged: "+String.valueOf(progress));
			}
			
		});

		
		playFullScreen = (ImageView) findViewById(R.id.bt_full_not);
		playFullScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setFull(full_value);
			}
		});

		
		playPause = (ImageView) findViewById(R.id.bt_playpause);

		if (isLive || type == 1) {
		}
		playPause.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Flips on every tap; playpause reads it only to decide whether a failed pause
				// shows the unsupported-operation toast.
				manualPause = !manualPause; // 点暂停或停止
				playpause();
				
			}
		});

		

		
		playExit = (ImageView) findViewById(R.id.bt_player_exit);
		playExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// finish leads to onDestroy, which stops the timer and releases the player.
				finish();
			}
		});

	}

	/**
	 * 更新播放进度
	 */
	private void displayProgress() {
		// Example: position 3725000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min, shown as
		// 1:2:5 with no zero padding.
		if (displayProgressEnable) {
			if (player != null) {
				int pos = player.getCurrentPosition();
				int sencond = pos / 1000;
				int minute = 0;
				int hour = 0;
				if (sencond >= 60) {
					minute = sencond / 60;
					sencond = sencond % 60;
				}
				if (minute >= 60) {
					hour = minute / 60;
					minute = minute % 60;
				}
				displayTime.setText(hour + ":" + minute + ":" + sencond);

				int progressValue = 0;
				// A zero or negative duration leaves progress at 0 and avoids dividing by zero;
				// multiplying by the maximum before dividing keeps precision, e.g. 100 * 30000 /
				// 120000 = 25, and the product fits in an int only for positions below about 21.4
				// million ms.
				if ( player.getDuration()>0) {
					progressValue = pb.getMax()*player.getCurrentPosition()/player.getDuration();
				}
				pb.setProgress(progressValue);
			}
		}
	}

	/**
	 * 显示播放总时长
	 * 
	 * @param duration
	 *            单位ms
	 */
	private void displayDuration(int duration) {
		// Live streams show a fixed label instead of a length; otherwise the same split is used,
		// e.g. 5400000 ms gives 5400 s, 90 min, shown as 1:30:0.
		if (isLive || type == 1) {
			this.displayDuration.setText(R.string.player_type_live);
		} else {
			printLog("displayDuration:duration" + duration);
			int sencond = duration / 1000;
			int minute = 0;
			int hour = 0;
			if (sencond >= 60) {
				minute = sencond / 60;
				sencond = sencond % 60;
			}
			if (minute >= 60) {
				hour = minute / 60;
				minute = minute % 60;
			}
			this.displayDuration.setText(hour + ":" + minute + ":" + sencond);
		}
	}

	void setFull(boolean full) {
		// With no player the call only logs, so a full-screen request made before open has no
		// effect.
		if (player != null) {
			// 停止或暂停状态下不进入全屏
			if (full
					&& (playState == PLAY_STATE_STOP || playState == PLAY_STATE_PAUSE)) {
				Log.e(LOG_TAG, "set full return");
				return;
			}
			
			this.full = full;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Pview
					.getLayoutParams();
			if (full) {
				// 全屏
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				Display display = getWindowManager().getDefaultDisplay();
				int screenHeight = display.getHeight();

				Pview.setOnClickListener(mFull);
				full_value = false;
				params.height = screenHeight;
				// The box is always 4:3 from the screen height, whatever the video size: a height
				// of 720 gives a width of 960.
				params.width =  (int) (params.height*1.3333334F);
				// 隐藏控件
				layoutCtlParent.setVisibility(View.INVISIBLE);
				displayinfo.setVisibility(View.GONE);
				playFullScreen.setImageResource(R.drawable.player_full1);

			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Display display = getWindowManager().getDefaultDisplay();
				int screenHeight = display.getHeight();
				full_value = true;
				layoutCtlParent.setVisibility(View.VISIBLE);
				displayinfo.setVisibility(View.VISIBLE);
				// Normal mode takes the screen height minus the status text and control bar, e.g.
				// 720 - 40 - 80 = 600, giving a width of 800.
				params.height = screenHeight - displayinfo.getHeight()
						- layoutCtlParent.getHeight();
				params.width = (int) (params.height*1.3333334F);
				playFullScreen.setImageResource(R.drawable.player_full2);
			}
			// Both views get the same params so the background image covers exactly the video box;
			// both must be direct children of layout for updateViewLayout and the
			// FrameLayout.LayoutParams cast.
			layout.updateViewLayout(Pview, params);
			layout.updateViewLayout(playerBg, params);
			return;
		} else {
			Log.e(LOG_TAG, "set full return");
		}
	}

	// ------------------------------------------
	// 播放器事件接口
	// ------------------------------------------
	@Override
	public void onBufferingBegin(TMPCPlayer arg0) {
		printLog("onBufferingBegin");
		this.setState(R.string.player_state_buffering);
		// The background replaces the surface only while progress is still 0, before anything has
		// played; rebuffering later keeps the surface shown.
		int progressValue = pb.getProgress();
		if (progressValue==0) {
			playerBg.setVisibility(View.VISIBLE);
			Pview.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Set on the first completed buffering and never cleared; playpause's pausable branch calls
	 * start only once it is true.
	 */
	public boolean isBufferComplete = false; // 是否第一次缓冲完成，True: 缓冲完成

	/**
	 * 缓冲完成事件
	 */
	@Override
	public void onBufferingComplete(TMPCPlayer arg0) {
		printLog("onBufferingComplete");

		// Also turns timer updates back on after a seek, since seekTo cleared them and
		// onSeekComplete does not restore them.
		isBufferComplete = true;
		displayProgressEnable = true;
		setPlayState(PlayerActivity.PLAY_STATE_PLAY);
		this.setState(getString(R.string.player_state_playing) + name);
		playerBg.setVisibility(View.GONE);
		Pview.setVisibility(View.VISIBLE);
		

		// If the user paused before buffering finished, pause again; it pauses only when the
		// player reports playing.
		if (isPause) {
			if (player.isPlaying()) {
				playpause();
			}
		}

		// 设置文件播放时间长度
		displayDuration(player.getDuration());
	}

	/**
	 * 格式化播放时间,输出格式为小时:分:秒
	 * 
	 * @param t
	 *            从播放开始到指定时刻的毫秒数
	 * @return 小时:分:秒
	 */
	private StringBuffer formatTime(int t) {
		int seconds = t / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		int hours = minutes / 60;
		minutes = minutes % 60;
		StringBuffer time = new StringBuffer();
		if (hours > 0) {
			time.append(hours).append(':');
		}
		if (minutes < 10) {
			time.append(0).append(minutes);
		} else {
			time.append(minutes);
		}
		time.append(':');
		if (seconds < 10) {
			time.append(0).append(seconds);
		} else {
			time.append(seconds);
		}
		return time;

	}
	
	@Override
	public void onBufferingUpdate(TMPCPlayer player, int buffering) {
		printLog("onBufferingUpdate:" + buffering);
		// The status text shows the buffered percentage; the rest of this method only logs for
		// on-demand streams.
		this.setState(getString(R.string.player_tip_buffered) + buffering
				+ " %");

		if (!isLive && type == 0) {
			printLog("onBufferingUpdate >>>>>>>>> reset Resource enable");
			printLog("onBufferingUpdate >>>>>>>>> isLive? " + isLive);
			printLog("onBufferingUpdate >>>>>>>>> type= " + type);
		}
	}

	@Override
	public void onCompletion(TMPCPlayer player) {
		playPause.setImageResource(R.drawable.player_play); // 播放结束暂停键还原成播放键
		this.setState(getString(R.string.player_state_finish));

		// Full screen is left first so the control bar is visible again for replay.
		if (full) {
			setFull(false);
		}
		playerBg.setVisibility(View.VISIBLE);
		Pview.setVisibility(View.GONE);

		// The stop state also disables the seek bar through setPlayState.
		setPlayState(PlayerActivity.PLAY_STATE_STOP);
		Log.d(LOG_TAG, "onCompletion");
		
	}

	@Override
	public boolean onError(TMPCPlayer player, int error, int extra) {
		// 当错误发生时播放器会抛出此事件
		// 参数error, 错误码
		switch (error) {
		case 1:
			this.setState(R.string.player_error_out_of_memory);
			break;
		case 2:
			this.setState(R.string.player_error_init_device_fail);
			break;
		case 3:
			this.setState(R.string.player_error_no_lib);
			break;
		case 4:
			this.setState(R.string.player_error_init_stream_fail);
			break;
		case 5:
			this.setState(R.string.player_error_network_fail);
			break;
		case 6:
			this.setState(R.string.player_error_network_refuse);
			break;
		case 7:
			this.setState(R.string.player_error_network_timeout);
			break;
		case 8:
			this.setState(R.string.player_error_media_spec);
			break;
		case 9:
			this.setState(R.string.player_error_file_unsupport);
			break;
		case 10:
			this.setState(R.string.player_error_unknown);
			break;
		default:
			break;
		}
		// After any error the player is released and dropped; the timer keeps firing but
		// displayProgress skips a null player, and the cleared restart flag makes the next
		// surfaceCreated open a new player.
		player.release();
		this.player = null;
		restartAndWaitting4Surface = false;
		setPlayState(PlayerActivity.PLAY_STATE_STOP);

		return true;
	}

	@Override
	public void onVideoSizeChanged(TMPCPlayer player, final int width,
			final int height) {
		printLog("onVideoSizeChanged");
		
		Log.d(LOG_TAG,"video size change: width="+width+", height="+height);

		// Sizes with a zero or negative width are ignored; the stored size is not read by setFull,
		// which always uses 4:3.
		if (width > 0) {
			originalWidth = width;
			originalHeight = height;
		}
	}

	/**
	 * 设置显示文本内容
	 * 
	 * @param id
	 *            String资源ID
	 */
	public void setState(int id) {
		this.displayinfo.setText(id);
	}
	/**
	 * 设置显示文本内容
	 * 
	 * @param state
	 */
	public void setState(String state) {
		this.displayinfo.setText(state);
	}

	/**
	 * 设置播放器播放状态
	 * 
	 * @param playState2
	 */
	public void setPlayState(int playState2) {
		// The seek bar is enabled only for a non-live stream in the playing state; stop, pause,
		// buffer or a live stream all disable it.
		this.playState = playState2;
		if (!isLive && playState2 != PlayerActivity.PLAY_STATE_STOP) {
			if (playState2 == PlayerActivity.PLAY_STATE_PLAY) {
				pb.setEnabled(true);
			} else {
				pb.setEnabled(false);
			}
		} else {
			pb.setEnabled(false);
		}
	}
	/**
	 * 播放
	 */
	private void Start() {
		try {
			// 初始状态显示播放信息
			this.setState(R.string.player_state_get_info);
			// The timer is posted only if start returns normally; if open failed and player is
			// null, the exception is caught here and the status shows the play error.
			player.start();
			timerHandler.postDelayed(handlerInvocation, updateInterval);
		} catch (Exception ex) {
			this.setState(R.string.player_state_play_error);
			printErrorLog("TMPCPlayer.Start:" + ex.toString());
		}

	}


	/**
	 * 打开播放连接,创建TMPCPlayer播放视频流
	 * 
	 * @param iURL
	 */
	public void open(String iURL, SurfaceHolder holder) {
		// A null URL does nothing; an existing player is only reattached to the new holder.
		if (iURL != null) {
			String AppPackageName = getApplicationContext().getPackageName();
			printLog("AppPackageName:" + AppPackageName);
			if (player == null) {
				try {
					// 是否为调试模式
					TMPCPlayer.IS_DEBUG_MODE = isDebug;

					TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;

					String netType = "internet";

					// Config.isProxy selects the wap route, which changes the network feature
					// requested, the player's route byte and the URL port.
					if (Config.isProxy) {
						netType = "wap";
					}

					// The mobile network feature is requested only when Config.isAndroidOS is
					// false; failures are logged and the player is still created.
					if (!Config.isAndroidOS) {
						try {

							ConnectivityManager cm = (ConnectivityManager) this
									.getSystemService(Context.CONNECTIVITY_SERVICE);

							int connectState = cm.startUsingNetworkFeature(
									ConnectivityManager.TYPE_MOBILE, netType);
							Log.i("net", "-------------------> connect type = "
									+ netType);
							Log.i("net", "-------------------> connect state = "
									+ connectState);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The route byte is 1 for wap and 0 otherwise.
					player = TMPCPlayer.createPlayer(
							this.getPackageName(),
							null,
							netType.equals("wap") ? (byte) 1 : (byte) 0,
							holder);

					// 设置数据源
					String dataSourceUrl = iURL;
					if (netType.equals("wap")) // 使用代理
					{
						// for wap proxy,change port to 443
						dataSourceUrl = Tools.changeUrlPort(dataSourceUrl, 443);
					}

					player.setDataSource(dataSourceUrl);

					player.SetDisplayOutside(true);

					// All listeners are registered before Start, so no early event reaches a
					// player with no listener.
					player.setOnBufferingUpdateListener(this); // 缓冲消息
					player.setOnCompletionListener(this); // 播放结束
					player.setOnErrorListener(this);
					player.setOnVideoSizeChangedListener(this);
					player.setScreenOnWhilePlaying(true);
					player.setOnSeekCompleteListener(this);
					player.setOnPreparedListener(this);

				} catch (Exception e) {
					printErrorLog("TMPCPlayer.open:" + e.getMessage());
					e.printStackTrace();
					this.setState(R.string.player_state_play_error);
				}

				// Runs even after the catch, so a failed open shows the info status and then,
				// through Start's own catch, the play error.
				this.setState(R.string.player_state_get_info);
				Start();

				resetButtonIcon(player);
			} else {
				player.setDisplay(holder);
				setState(getString(R.string.player_state_playing) + name);
			}

		}
	}

	/**
	 * 重置播放暂停键
	 * @param player
	 */
	private void resetButtonIcon(TMPCPlayer player) {
		// The pause icon is shown when there is no player, the player cannot pause, or the stream
		// is live.
		if (player == null || (player != null && !player.isPausable())
				|| isLive) {
			playPause.setImageResource(R.drawable.player_pause);
		} 

		if (player != null && player != null && player.isSeekable()) {
		}
	}

	/**
	 * 关闭播放器
	 * 
	 * @param msg
	 */
	public void closePlayer(String msg) {

		if (player != null) {
			try {

				// Muting before stop silences any output while stopping; the player reference
				// stays set, and playerRelease is what releases it.
				player.setVolume(0);
				player.stop();
			} catch (Exception ex) {
				printErrorLog("closePlayer:" + ex.toString());
				ex.printStackTrace();
			}

		}

	}
	/** 人为触发的暂停 */
	private boolean manualPause = false;
	private boolean playpause() {

		if (player != null) {
			printLog("playpause");
			// Playing: pause if possible, else stop. The icon and state change only if that
			// succeeds, but isPause becomes true either way.
			if (player.isPlaying()) {
				printLog("isPlaying....");
				try {
				
					if (player.isPausable()) {
						player.pause();
					} else {
						player.stop();
					}
					playPause.setImageResource(R.drawable.player_play);
					setPlayState(PlayerActivity.PLAY_STATE_PAUSE);
					setState(R.string.player_state_paused);
				} catch (Exception e) {
					if (manualPause) {
						showTip(R.string.player_tip_oper_unsupport);
					}
				}
				isPause = true;

			} else {

				if (player.isPausable()) {
					printLog("isPausable....");
					try {
						// Set before starting so a later surfaceCreated resumes this player
						// instead of reopening; playback resumes only once the first buffering has
						// completed, otherwise nothing starts now.
						restartAndWaitting4Surface = true;
						if(isBufferComplete)
						{
							player.start();
							playPause.setImageResource(R.drawable.player_pause);
							setPlayState(PlayerActivity.PLAY_STATE_PLAY);
							setState(getString(R.string.player_state_playing)
									+ name);
						}
					} catch (Exception ex) {
						setState(R.string.player_state_cannot_play);
						showTip(R.string.player_state_cannot_play);

						printErrorLog("playpause:" + ex.toString());
						ex.printStackTrace();
					}
					isPause = false;
				} else {
					// A player that cannot pause, such as a live one, is started directly without
					// waiting for buffering.
					printLog("isLive....");
					try {
						restartAndWaitting4Surface = true;
						player.start();
						playPause.setImageResource(R.drawable.player_pause);
						setPlayState(PlayerActivity.PLAY_STATE_PLAY);
						setState(getString(R.string.player_state_playing)
								+ name);
					} catch (Exception ex) {
						setState(R.string.player_state_cannot_play);
						showTip(R.string.player_state_cannot_play);

						printErrorLog("playpause:" + ex.toString());
						ex.printStackTrace();
					}
					isPause = false;
				}
			}
		}

		return true; // 返回值没用到
	}

	/**
	 * 更改播放进度
	 * 
	 * @param progress
	 *            进度百分比(0-100)
	 * @return
	 */
	private boolean seekTo(int progress) {
		// Stops the 500 ms timer from moving the bar while seeking; onBufferingComplete turns it
		// back on, or it is turned on again at once when no seek is made.
		displayProgressEnable = false;
		// 计算新位置的播放器缓冲时间
		this.seekvalue = (player.getDuration() * progress) / pb.getMax();
		printLog("seekTo value:" + seekvalue);
		// 保证seekvalue没超过总时长,只seekTo一次
		boolean canSeek = false;
		// The target is duration times percentage over the maximum, e.g. 600000 * 40 / 100 =
		// 240000 ms. The seek happens only while playing; otherwise timer updates come back at
		// once and a buffering toast is shown, and the result is true whenever the player is
		// seekable, even if the seek threw.
		if (player !=null && player.isSeekable()) {
			try {
				if (player.isPlaying()) {
					if (this.seekvalue < 0
							|| this.seekvalue > player.getDuration()) {
						Log.i(">>>", "seekvalue=0");
						this.seekvalue = 0;
					}
					player.seekTo(this.seekvalue);
				} else {
					// seek失败,恢复进度显示
					displayProgressEnable = true;
					showTip(R.string.player_state_buffering);
				}

			} catch (Exception ex) {
				printErrorLog("seekTo:" + ex.toString());
				ex.printStackTrace();
			}
			canSeek = true;
		} else {
			canSeek = false;
			displayProgressEnable = true;
			showTip(R.string.player_tip_oper_unsupport);
		}

		return canSeek;
	}

	/**
	 * 向前seek
	 * 
	 * @return
	 */
	private boolean seekforward() {
		boolean canSeek = false;
		if (player !=null && player.isSeekable()) {
			try {
				if (player.isPlaying()) {
					seekvalue = player.getCurrentPosition() + this.offset;
					if (seekvalue < 0 || seekvalue > player.getDuration()) {
						seekvalue = 0;
					}
					player.seekTo(seekvalue);
				}
			} catch (Exception ex) {
				printErrorLog("seekforward:" + ex.toString());
				ex.printStackTrace();
			}
			canSeek = true;
		} else if (player != null) {
			canSeek = false;

			showTip(R.string.player_tip_oper_unsupport);

		}
		return canSeek;
	}

	/**
	 * 向后seek,退
	 * 
	 * @return
	 */
	private boolean seekback() {
		boolean canSeek = false;
		if (player !=null && player.isSeekable()) {
			try {
				if (player.isPlaying()) {
					seekvalue = player.getCurrentPosition() - this.offset;
					if (seekvalue < 0 || seekvalue > player.getDuration()) {
						seekvalue = 0;
					}
					player.seekTo(seekvalue);
				}
			} catch (Exception ex) {
				printErrorLog("seekback:" + ex.toString());
				ex.printStackTrace();
			}
			canSeek = true;
		} else if (player != null) {
			canSeek = false;

			showTip(R.string.player_tip_oper_unsupport);
		}
		return canSeek;
	}

	/**
	 * 定时刷新播放进度
	 */
	private class HandlerInvocation implements Runnable {

		/**
		 * Reposts itself every time, so the loop stops only through removeCallbacks in onDestroy;
		 * displayProgress checks the gate and a null player on each tick.
		 */
		@Override
		public void run() {
			displayProgress();
			timerHandler.postDelayed(handlerInvocation, updateInterval);
		}

	}

	/**
	 * True after playpause pauses or stops, false after it resumes; onBufferingComplete reads it
	 * to keep a paused stream paused.
	 */
	boolean isPause = false; // true:已经暂停

	/**
	 * 消息提示
	 * 
	 * @param id
	 */
	private void showTip(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	private void showTip(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}


	/**
	 * TMPCPlayer.seekTo定位完成
	 */
	@Override
	public void onSeekComplete(TMPCPlayer player) {
		// Only logs; timer updates resume in onBufferingComplete, not here.
		printLog(">>>>>>>> onSeekComplete");
	}

	@Override
	public void onPrepared(TMPCPlayer arg0) {
		printLog(">>>>>>>> onPrepared");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(LOG_TAG, "holder: ----------------------> PlayerActivity.surfaceChanged to"+holder+"; width: "+width+"; height: "+height);
		// Fills the whole surface with opaque black and posts it, then invalidates the container
		// so it redraws around the surface.
		Canvas canvas = Pview.getHolder().lockCanvas();// 获得canvas对象
		canvas.drawARGB(0xff, 0x00, 0x00, 0x00);
		Pview.getHolder().unlockCanvasAndPost(canvas);

		layout.invalidate();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(LOG_TAG, "holder: ----------------------> PlayerActivity.surfaceCreaeted: "+holder);
		
		// Keeps the screen on while this surface is shown.
		holder.setKeepScreenOn(true);

		// Both branches call the same start; an OperationException is only printed, and the icon
		// and status are set to playing either way.
		if(restartAndWaitting4Surface)
		{
			Log.d(LOG_TAG, "holder: restartAndWaitting4Surface:true");
			try {
				if (isLive) {
					player.start();
				} else {
					Log.d(LOG_TAG, "holder: player.start(pausePos)");
					player.start();
				}

			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
			printLog("holder: >>> Restart play Pos " + 0);

			playPause.setImageResource(R.drawable.player_pause);
			setState(getString(R.string.player_state_playing) + name);
		}else{
			// First surface, or first after an error: open a player on this holder, then size the
			// view now that setFull has a player to work with.
			open(playUrl, holder);
			setFull(false);
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only logs; the player is neither paused nor detached from the surface here.
		Log.d(LOG_TAG, "holder: ----------------------> PlayerActivity.surfaceDestroyed: "+holder);
		
	}

	public class PlayerView extends SurfaceView {

		public static final long WAIT_TIME = 50;


		public PlayerView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		public PlayerView(Context context) {
			super(context);

		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

		}

	}


	/***
	 * @param what
	 *            : 日志类型
	 * @param msg
	 *            : 日志信息
	 */
	public void printLog(int what, String tag, String msg) {
		// With isDebug false only error messages pass; a null tag falls back to LOG_TAG.
		if (isDebug || what == LOG_TYPE_ERROR) {
			if(tag==null){
				tag= LOG_TAG;
			}
			if (what == LOG_TYPE_DEBUG) {
				Log.d(tag, msg);
			} else if (what == LOG_TYPE_INFO) {
				Log.i(tag, msg);
			} else if (what == LOG_TYPE_WARNING) {
				Log.w(tag, msg);
			} else if (what == LOG_TYPE_ERROR) {
				Log.e(tag, msg);
			}
		}
	}

	/***
	 * @param what
	 *            : 日志类型
	 * @param msg
	 *            : 日志信息
	 */
	public void printLog(int what, String msg) {
		printLog(what, null, msg);
	}

	/***
	 * INFO
	 * 
	 * @param msg
	 *            : 打印信息
	 */
	public void printLog(String msg) {

		// Logs at info level, so it is silent when isDebug is false.
		printLog(LOG_TYPE_INFO, null, msg);
	}

	/***
	 * ERROR
	 * 
	 * @param msg
	 *            : 错误信息
	 */
	public void printErrorLog(String msg) {

		// Error level always passes the isDebug check.
		printLog(LOG_TYPE_ERROR, null, msg);
	}

}
