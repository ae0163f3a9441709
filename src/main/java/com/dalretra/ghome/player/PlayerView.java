/*
 * Wraps a SurfaceView in a RelativeLayout and drives a TMPCPlayer through it. The constructor adds
 * the surface and registers this view as its callback. The first surfaceChanged paints the surface
 * black and calls open with the stored URL; open creates the player, attaches this view as every
 * listener, and starts playback. Player callbacks post title text to the activity's UI thread and
 * update playState, isBufferComplete and the full-screen flags. onError releases and drops the
 * player, and onDestroy stops and releases it. The seek and pause helpers act only while a player
 * exists.
 */
package com.dalretra.ghome.player;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalretra.android.player.TMPCPlayer;

public class PlayerView extends RelativeLayout 
				implements TMPCPlayer.OnBufferingUpdateListener, TMPCPlayer.OnCompletionListener,
					TMPCPlayer.OnErrorListener, TMPCPlayer.OnVideoSizeChangedListener, TMPCPlayer.OnSeekCompleteListener,
					TMPCPlayer.OnPreparedListener, SurfaceHolder.Callback {
	
	private static final String TAG = "DalretraPlayer";

	public static int prooffset;
	
	/**
	 * These values are stored in playState through setPlayState; NOPLAY holds until the first
	 * callback changes it.
	 */
	public static int PLAY_STATE_NOPLAY = -1;
	public static int PLAY_STATE_STOP = 0;
	public static int PLAY_STATE_PLAY = 1;
	public static int PLAY_STATE_PAUSE = 2;
	public static int PLAY_STATE_BUFFER = 3;

	/**
	 * These are the levels printLog(int, String, String) accepts; any other value logs nothing.
	 */
	public static int LOG_TYPE_DEBUG = 0;
	public static int LOG_TYPE_INFO = 1;
	public static int LOG_TYPE_WARNING = 2;
	public static int LOG_TYPE_ERROR = 3;
	
	private String hlurl;
	private String name;

	public boolean isLive;
	protected int playState = PLAY_STATE_NOPLAY;
	
	public TMPCPlayer player;
	public SurfaceHolder holder;
	/**
	 * Set by the first surfaceChanged, so later surface changes do not call open again.
	 */
	private boolean started;
	private boolean foreground = true;
	private boolean manualPause = false;
		
	/**
	 * Set by onBufferingComplete; playpause restarts a stopped or paused player only once this is
	 * true.
	 */
	public boolean isBufferComplete = false;

	private int originalWidth;
	private int originalHeight;

	private Handler timerHandler = new Handler();
	private final int updateInterval = 500;

	private int seekvalue = 0;

	/**
	 * The jump size, in milliseconds, used by seekforward and seekback: 10000 ms, or 10 seconds.
	 */
	private int offset = 10000;

	/**
	 * full is the current full-screen state. full_value is the value mFull passes on the next
	 * click; after every setFull that gets past its guard, full_value is the opposite of full.
	 */
	boolean full;

	boolean full_value = true;

	public SurfaceView Pview = null;
	private String url;
	
	/**Program Id*/
	private String progId = "";
	
	private int type = 0;
	
	private String permissionParameters = "";  
	
	boolean isTest = true;
	/**
	 * Gates every printLog call, and open copies it into TMPCPlayer.IS_DEBUG_MODE.
	 */
	boolean isDebug = true;
	boolean isNeedVerify = false;
	
	private Activity activity;
	
	private String libDir;
	boolean restartAndWaitting4Surface;
	/**
	 * lastPlayUrl is only stored here; playback starts later, when the surface first reports its
	 * size in surfaceChanged.
	 */
	public PlayerView(Activity a, String lastPlayUrl, String libDir) {
		super(a);
		activity = a;
		this.libDir = libDir;
		final LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		Pview = new SurfaceView(a);
		this.addView(Pview, lp);

		restartAndWaitting4Surface = false;
		init();
		
		hlurl = lastPlayUrl;
		printLog("Last Play URL: " + hlurl);
		Pview.getHolder().addCallback(this);
		
	}
	
	public void onStart() {
		Pview.getHolder().addCallback(this);
	}
	
	public void onDestroy() {
		playerRelease();
	}
	
	/**
	 * stop can throw OperationException; it is caught so that release still runs. The field is not
	 * set to null here.
	 */
	private void playerRelease() {
		if (player != null) {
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

	protected boolean displayProgressEnable = true;

	public void init() {
	}

	/**
	 * Returns early while seekTo has disabled display, or when there is no player. Otherwise it
	 * splits the position into h/m/s: 3725000 ms becomes 3725 s, then 62 min 5 s, then 1 h 2 min 5
	 * s.
	 */
	private void displayProgress() {
		if(!displayProgressEnable){
			return;
		}
		if (player == null) {
			return;
		}

		int pos = player.getCurrentPosition();
		
		int second = pos/1000;
		printLog("displayProgress: " +  second);
		int minute = 0;
		int hour = 0;
		if(second >= 60){
			minute = second/60;
			second = second%60;
		}
		if(minute >= 60){
			hour = minute/60;
			minute = minute%60;
		}
	}

	private void displayDuration(int duration) {
		// The test amounts to live or type 1, so only non-live type 0 content gets its duration
		// split.
		if(isLive || (!isLive && type ==1)){
			return;
		}
		printLog("displayDuration:duration" + duration);
		int minute = 0;
		int hour = 0;
		int second = duration/1000;
		if(second >= 60){
			minute = second/60;
			second = second%60;
		}
		if(minute >= 60){
			hour = minute/60;
			minute = minute%60;
		}
	}

	/**
	 * Entering full screen is refused when there is no player or while the state is STOP or PAUSE;
	 * leaving is refused only when there is no player. Turning full screen on installs mFull on
	 * the surface, so the next click passes full_value and toggles back.
	 */
	void setFull(boolean enable) {
		if (player == null || (enable && (playState==PLAY_STATE_STOP || playState==PLAY_STATE_PAUSE))) {
			Log.e(TAG, "set full return");
			return;
		}
		full = enable;
		
		if (full) {
			Pview.setOnClickListener(mFull);
			full_value = false;
		} else {
			full_value = true;
		}
	}

	OnClickListener mChange = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (player != null) {
				holder = Pview.getHolder();
			}
		}
	};
	OnClickListener mFull = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setFull(full_value);
		}
	};

	@Override
	public void onBufferingBegin(TMPCPlayer player) {
		// Title changes go through runOnUiThread so the activity's views are touched on its UI
		// thread, whichever thread delivers the callback.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.setTitle("开始缓冲");
			}
		});
		
		printLog("onBufferingBegin");
	}

	@Override
	public void onBufferingComplete(TMPCPlayer player) {
		// Marks buffering as done, re-enables progress display after a seek, sets the PLAY state
		// and makes the surface visible again after onCompletion hid it. It then reports the
		// duration.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.setTitle("播放中");
			}
		});
		
		printLog("onBufferingComplete");
		isBufferComplete = true;
		displayProgressEnable = true;
		setPlayState(PLAY_STATE_PLAY);
		Pview.setVisibility(View.VISIBLE);
		displayDuration(this.player.getDuration());
	}

	/**
	 * Formats milliseconds as [h:]mm:ss, with hours left unpadded. For example, 3725000 gives
	 * 1:02:05 and 65000 gives 01:05.
	 */
	private StringBuffer formatTime(int t) {
		int second = t / 1000;
		int minute = second / 60;
		second = second % 60;
		int hour = minute / 60;
		minute = minute % 60;
		StringBuffer time = new StringBuffer();
		if (hour > 0) {
			time.append(hour).append(':');
		}

		if (minute < 10) {
			time.append(0).append(minute);
		} else {
			time.append(minute);
		}
		time.append(':');
		if (second < 10) {
			time.append(0).append(second);
		} else {
			time.append(second);
		}
		return time;
	}

	@Override
	public void onBufferingUpdate(TMPCPlayer player, final int percent) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.setTitle("缓冲中... " + percent);
			}
		});
			
		printLog("onBufferingUpdate:" + percent);

		// Only logs, and only for non-live type 0 content.
		if (!isLive && type == 0) {
			printLog("onBufferingUpdate >>>>>>>>> reset Resource enable");
			printLog("onBufferingUpdate >>>>>>>>> isLive? " + isLive);
			printLog("onBufferingUpdate >>>>>>>>> type= " + type);
		}

	}

	@Override
	public void onCompletion(TMPCPlayer player) {
		// Full screen is left first, while setFull's guard still sees the old state and a non-null
		// player.
		if (full) {
			setFull(false);
		}
		Pview.setVisibility(View.GONE);
		setPlayState(PLAY_STATE_STOP);
		Log.d(TAG, "onCompletion");

		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.setTitle("播放完成");
			}
		});
	}

	@Override
	public boolean onError(TMPCPlayer player, int what, int extra) {
		
		Log.d(TAG, "onError");
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.setTitle("播放出错了！");
			}
		});
			
		// Releases the player that reported the error. The field is cleared only when it holds
		// that same instance, so an error from another player does not drop the current one. With
		// the field null, the next open call would create a new player.
		player.release();
		if (this.player == player) {
			this.player = null;
		}
		return true;
	}

	@Override
	public void onVideoSizeChanged(TMPCPlayer player, int width, int height) {
		printLog("onVideoSizeChanged");
		Log.d(TAG, "video size change: width=" + width + ", height=" + height);
		// Non-positive widths are ignored, so the last valid size is kept.
		if (width > 0) {
			originalWidth = width;
			originalHeight = height;
		}
	}

	public void setState(int i) {
	}

	public void setState(String str) {
	}

	public void setPlayState(int playstate) {
		playState = playstate;
		if (!isLive) {
		}else{
			if(playState == PLAY_STATE_STOP){
			}
		}
	}

	/**
	 * Any exception from start is logged, not thrown. This includes a null player left behind when
	 * creation failed in open.
	 */
	private void Start() {
		try {
			player.start();
		} catch (Exception ex) {
			printErrorLog("TMPCPlayer.Start:" + ex.toString());
		}
	}
	
	/**
	 * A null URL does nothing. With no player, this builds one for iURL, wires every listener to
	 * this view and starts it. With an existing player, it only rebinds the display to the new
	 * holder.
	 */
	public void open(String iURL,SurfaceHolder holder) {
		if (iURL == null)
			return;
		String appPackageName = activity.getPackageName() + "/app_mylib";
		printLog("AppPackageName:" + appPackageName);

		if (player == null) {
			try {
				// This runs from surfaceChanged, after PlayerActivity has set IS_DEBUG_MODE, so
				// isDebug's value is the one that holds.
				TMPCPlayer.IS_DEBUG_MODE = isDebug;
				TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10; // 打印信息的频率
				// The type is fixed to internet, so the wap test below always passes byte 0.
				String type = "internet"; // 默认直接请求
				Log.i(TAG, "type=" + type);
				String proxyurl = null;
				Log.d(TAG, "player libDir = " + libDir);
				player = TMPCPlayer.createPlayer(libDir,
						null, (type.equals("wap")) ? (byte) 1
								: (byte) 0, proxyurl,holder);

				player.setDataSource(iURL);
				player.SetDisplayOutside(true);
				player.setOnBufferingUpdateListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.setOnVideoSizeChangedListener(this);
				player.setScreenOnWhilePlaying(true);
				player.setOnSeekCompleteListener(this);
				player.setOnPreparedListener(this);
			} catch (Exception e) {
				// Failures are only logged, and Start still runs. If createPlayer failed, player
				// is null; Start's catch absorbs that and resetButtonIcon skips it.
				printErrorLog("TMPCPlayer.open:" + e.getMessage());
				e.printStackTrace();
			}
			Start();
			resetButtonIcon(player);
			
		} else {
			player.setDisplay(holder);
		}
	}

	private void resetButtonIcon(TMPCPlayer _player) {
		if (_player != null && player != null && _player.isPausable()) {
			
		}
		if (_player != null && player != null && _player.isSeekable()) {
			
		}
	}

	/**
	 * Mutes and then stops, but keeps the instance. Unlike playerRelease, it does not call
	 * release.
	 */
	public void closePlayer(String msg) {
		if (player != null) {
			try {
				player.setVolume(0);
				player.stop();
			} catch (Exception ex) {
				printErrorLog("closePlayer:" + ex.toString());
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A playing player is paused, or stopped when it cannot pause, and marked PAUSE. A player that
	 * is not playing restarts and is marked PLAY only once isBufferComplete is true; both
	 * not-playing branches behave the same. Returns true in every case.
	 */
	private boolean playpause() {
		if (player != null) {
			printLog("playpause");
			if (player.isPlaying()) {
				Log.i(TAG, "isPlaying....");
				printLog("isPlaying....");
				try {
					if (player.isPausable()) {
						player.pause();
					} else {
						player.stop();
					}
					setPlayState(PLAY_STATE_PAUSE);
				} catch (Exception ex) {
					printErrorLog("playpause:" + ex.toString());
					ex.printStackTrace();
				}
			} else {
				Log.i(TAG, "is not  Playing....");
				if (player.isPausable()) {
					printLog("isPausable....");
					try {
						restartAndWaitting4Surface = true;
						if (isBufferComplete) {
							player.start();
							setPlayState(PLAY_STATE_PLAY);
						}
					} catch (Exception ex) {
						printErrorLog("playpause:" + ex.toString());
						ex.printStackTrace();
					}
				} else {
					printLog("isLive....");
					try {
						restartAndWaitting4Surface = true;
						if (isBufferComplete) {
							player.start();
							setPlayState(PLAY_STATE_PLAY);
						}
					} catch (Exception ex) {
						printErrorLog("playpause:" + ex.toString());
						ex.printStackTrace();
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Disables progress display until onBufferingComplete turns it back on. It seeks only when
	 * seekable and playing, and a target below 0 or past the duration becomes 0: 90000 on a 60000
	 * ms item seeks to 0. It returns true whenever the player is seekable, even if nothing moved.
	 */
	private boolean seekTo(int sendValue) {
		displayProgressEnable = false;
		
		seekvalue = sendValue;
		printLog("seekTo value:" + seekvalue);
		if (player != null && player.isSeekable()) {
			try {
				if (player.isPlaying()) {
					if (seekvalue < 0
							|| seekvalue > player.getDuration()) {
						Log.i(">>>", "seekvalue=0");
						seekvalue = 0;
					}
					player.seekTo(seekvalue);
				}
			} catch (Exception ex) {
				printErrorLog("seekTo:" + ex.toString());
				ex.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Jumps offset ms ahead, and a target past the end becomes 0: at position 55000 with duration
	 * 60000, the target 65000 is reset to 0.
	 */
	private boolean seekforward() {
		if (player != null && player.isSeekable()) {
			try {
				if (player.isPlaying()) {
					seekvalue = player.getCurrentPosition()
							+ offset;
					if (seekvalue < 0
							|| seekvalue > player.getDuration()) {
						seekvalue = 0;
					}
					player.seekTo(seekvalue);
				}
			} catch (Exception ex) {
				printErrorLog("seekforward:" + ex.toString());
				ex.printStackTrace();
			}
			return true;
		} else {
			if (player != null)
				return false;
		}
		return false;
	}

	/**
	 * Jumps offset ms back; inside the first 10 s the negative target becomes 0: 4000 gives -6000,
	 * which becomes 0.
	 */
	private boolean seekback() {
		if (player != null && player.isSeekable()) {
			try {
				if (player.isPlaying()) {
					seekvalue = player.getCurrentPosition()
							- offset;
					if (seekvalue < 0
							|| seekvalue > player.getDuration()) {
						seekvalue = 0;
					}
					player.seekTo(seekvalue);
				}
			} catch (Exception ex) {
				printErrorLog("seekback:" + ex.toString());
				ex.printStackTrace();
			}
			return true;
		} else {
			if (player != null)
				return false;
		}
		return false;
	}

	@Override
	public void onSeekComplete(TMPCPlayer player) {
		printLog(">>>>>>>> onSeekComplete");
	}

	@Override
	public void onPrepared(TMPCPlayer player) {
		printLog(">>>>>>>> onPrepared");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
			Log.d("holder", "----------------------> PlayerActivity.surfaceChanged to" + holder+ "; width: " + width + "; height: " + height);	

			// Every size change clears the surface to opaque black; only the first one opens hlurl
			// on this holder.
			Canvas canvas = Pview.getHolder().lockCanvas();
			canvas.drawARGB(255, 0, 0, 0);
			Pview.getHolder().unlockCanvasAndPost(canvas);
			if (!started) {
				started = true;
				open(hlurl, holder);
			}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("holder", "----------------------> PlayerActivity.surfaceCreaeted: " + holder);	
		// Keeps the device screen on while this surface is shown.
		holder.setKeepScreenOn(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("holder", "----------------------> PlayerActivity.surfaceDestroyed: " + holder);	
	}

	/**
	 * Logs nothing when isDebug is false or logType is not one of the four levels. A null
	 * methodName falls back to the fixed tag.
	 */
	public void printLog(int logType, String methodName, String message) {
		if (!isDebug)
			return;
		String messagePrefix = "TMBPlayer";
		if (methodName != null) {
			messagePrefix = methodName;
		}

		if (logType == LOG_TYPE_DEBUG) {
			Log.d(messagePrefix, message);
		} else if (logType == LOG_TYPE_INFO) {
			Log.i(messagePrefix, message);
		} else if (logType == LOG_TYPE_WARNING) {
			Log.w(messagePrefix, message);
		} else if (logType == LOG_TYPE_ERROR) {
			Log.e(messagePrefix, message);
		}
	}

	public void printLog(int logType, String message) {
		printLog(logType, null, message);
	}

	public void printLog(String message) {
		printLog(LOG_TYPE_INFO, null, message);
	}

	public void printErrorLog(String message) {
		printLog(LOG_TYPE_ERROR, null, message);
	}

}
