// Stand-in for the TMPCPlayer streaming library: keeps player state and timing and calls its listeners; it does no decoding.
package com.dalretra.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

public class TMPCPlayer {

	/** Logs state changes and, while playing, the position. */
	public static boolean IS_DEBUG_MODE = false;
	/** Seconds between two position lines in debug mode. */
	public static int DEBUG_PRINT_INFO_DELAY = 10;

	private static final String TAG = "TMPCPlayer";
	private static final String SCHEME_LIVE = "tmss://";
	private static final String SCHEME_FILE = "file://";
	/** Length of a file:// source in ms; live streams have none (0). */
	private static final int FILE_DURATION = 60000;
	/** Error code for a source of an unknown scheme. */
	private static final int ERROR_FILE_UNSUPPORT = 9;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_STOPPED = 3;
	private static final int STATE_RELEASED = 4;

	public static class OperationException extends Exception {

		public OperationException(String message) {
			super(message);
		}
	}

	public interface OnBufferingUpdateListener {
		void onBufferingBegin(TMPCPlayer player);

		void onBufferingComplete(TMPCPlayer player);

		void onBufferingUpdate(TMPCPlayer player, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(TMPCPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(TMPCPlayer player, int what, int extra);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(TMPCPlayer player);
	}

	public interface OnPreparedListener {
		void onPrepared(TMPCPlayer player);
	}

	private final String libDir;
	private final byte netType;
	private final String proxy;
	private SurfaceHolder holder;
	private boolean displayOutside;
	private boolean screenOnWhilePlaying;
	private int volume = 100;

	private String url;
	private boolean live;
	private boolean supported;
	private int duration;
	private int state = STATE_IDLE;
	/** Position in ms at the time markTime. */
	private int position;
	private long markTime;

	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnVideoSizeChangedListener videoSizeListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnPreparedListener preparedListener;

	/** Callbacks reach the listeners on the main thread, since they touch views. */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable completionTask = new Runnable() {
		@Override
		public void run() {
			position = duration;
			state = STATE_STOPPED;
			handler.removeCallbacks(debugTask);
			updateScreenOn();
			debug("completion at " + position + " ms");
			if (completionListener != null) {
				completionListener.onCompletion(TMPCPlayer.this);
			}
		}
	};

	private final Runnable debugTask = new Runnable() {
		@Override
		public void run() {
			debug("position " + getCurrentPosition() + "/" + duration + " ms, volume " + volume);
			handler.postDelayed(this, DEBUG_PRINT_INFO_DELAY * 1000L);
		}
	};

	private TMPCPlayer(String libDir, byte netType, String proxy, SurfaceHolder holder) {
		this.libDir = libDir;
		this.netType = netType;
		this.proxy = proxy;
		this.holder = holder;
	}

	/** netType 1 goes through the wap proxy, 0 connects directly. */
	public static TMPCPlayer createPlayer(String libDir, Context context, byte netType,
			SurfaceHolder holder) {
		return createPlayer(libDir, context, netType, null, holder);
	}

	public static TMPCPlayer createPlayer(String libDir, Context context, byte netType,
			String proxy, SurfaceHolder holder) {
		TMPCPlayer player = new TMPCPlayer(libDir, netType, proxy, holder);
		player.debug("created, lib " + libDir + ", net " + netType + ", proxy " + proxy);
		return player;
	}

	/**
	 * A tmss:// source is a live stream, a file:// source a file of FILE_DURATION ms. onPrepared
	 * follows on the main thread, or onError for any other scheme.
	 */
	public void setDataSource(String url) throws OperationException {
		checkNotReleased();
		handler.removeCallbacksAndMessages(null);
		this.url = url;
		live = hasScheme(url, SCHEME_LIVE);
		supported = live || hasScheme(url, SCHEME_FILE);
		duration = live || !supported ? 0 : FILE_DURATION;
		position = 0;
		state = STATE_IDLE;
		updateScreenOn();
		debug("data source " + url + (live ? " (live)" : ""));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!supported) {
					if (errorListener != null) {
						errorListener.onError(TMPCPlayer.this, ERROR_FILE_UNSUPPORT, 0);
					}
				} else if (preparedListener != null) {
					preparedListener.onPrepared(TMPCPlayer.this);
				}
			}
		});
	}

	public void SetDisplayOutside(boolean outside) {
		displayOutside = outside;
	}

	public void setDisplay(SurfaceHolder holder) {
		this.holder = holder;
		updateScreenOn();
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		screenOnWhilePlaying = screenOn;
		updateScreenOn();
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	/**
	 * Resumes a paused source where it stopped; otherwise plays from 0 after buffering (begin,
	 * 100 %, complete).
	 */
	public void start() throws OperationException {
		checkNotReleased();
		if (url == null) {
			throw new OperationException("no data source");
		}
		if (!supported) {
			throw new OperationException("unsupported source " + url);
		}
		if (state == STATE_PLAYING) {
			return;
		}
		if (state != STATE_PAUSED) {
			position = 0;
			postBuffering(false);
		}
		state = STATE_PLAYING;
		markTime = SystemClock.uptimeMillis();
		scheduleTimers();
		updateScreenOn();
		debug("start at " + position + " ms");
	}

	public void pause() throws OperationException {
		checkNotReleased();
		if (!isPausable()) {
			throw new OperationException("source cannot pause");
		}
		if (state == STATE_PLAYING) {
			position = getCurrentPosition();
			state = STATE_PAUSED;
			cancelTimers();
			updateScreenOn();
			debug("pause at " + position + " ms");
		}
	}

	/** Drops pending callbacks; the next start plays from 0. */
	public void stop() throws OperationException {
		checkNotReleased();
		handler.removeCallbacksAndMessages(null);
		if (state == STATE_PLAYING || state == STATE_PAUSED) {
			debug("stop at " + getCurrentPosition() + " ms");
		}
		position = 0;
		state = STATE_STOPPED;
		updateScreenOn();
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		if (state != STATE_RELEASED) {
			state = STATE_RELEASED;
			if (holder != null && screenOnWhilePlaying) {
				holder.setKeepScreenOn(false);
			}
			debug("released");
		}
	}

	/** Moves to msec (kept within 0..duration), then buffers and reports the seek. */
	public void seekTo(int msec) throws OperationException {
		checkNotReleased();
		if (!isSeekable()) {
			throw new OperationException("source cannot seek");
		}
		position = Math.max(0, Math.min(msec, duration));
		markTime = SystemClock.uptimeMillis();
		if (state == STATE_PLAYING) {
			cancelTimers();
			scheduleTimers();
		}
		debug("seek to " + position + " ms");
		postBuffering(true);
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getCurrentPosition() {
		if (state != STATE_PLAYING) {
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - markTime;
		return (int) (duration > 0 ? Math.min(now, duration) : now);
	}

	public int getDuration() {
		return duration;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public boolean isPausable() {
		return supported && !live;
	}

	public boolean isSeekable() {
		return supported && !live;
	}

	private void postBuffering(final boolean seek) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bufferingListener != null) {
					bufferingListener.onBufferingBegin(TMPCPlayer.this);
				}
			}
		});
		if (seek) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (seekCompleteListener != null) {
						seekCompleteListener.onSeekComplete(TMPCPlayer.this);
					}
				}
			});
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(TMPCPlayer.this, 100);
					bufferingListener.onBufferingComplete(TMPCPlayer.this);
				}
			}
		});
	}

	private void scheduleTimers() {
		if (duration > 0) {
			handler.postDelayed(completionTask, duration - position);
		}
		if (IS_DEBUG_MODE && DEBUG_PRINT_INFO_DELAY > 0) {
			handler.postDelayed(debugTask, DEBUG_PRINT_INFO_DELAY * 1000L);
		}
	}

	private void cancelTimers() {
		handler.removeCallbacks(completionTask);
		handler.removeCallbacks(debugTask);
	}

	private void updateScreenOn() {
		if (holder != null && screenOnWhilePlaying) {
			holder.setKeepScreenOn(state == STATE_PLAYING);
		}
	}

	private void checkNotReleased() throws OperationException {
		if (state == STATE_RELEASED) {
			throw new OperationException("player released");
		}
	}

	private static boolean hasScheme(String url, String scheme) {
		return url != null && url.regionMatches(true, 0, scheme, 0, scheme.length());
	}

	private void debug(String message) {
		if (IS_DEBUG_MODE) {
			Log.d(TAG, message);
		}
	}
}
