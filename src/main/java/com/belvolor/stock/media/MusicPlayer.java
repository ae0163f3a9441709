/*
 * Plays one audio file at a time through a single MediaPlayer, guarded by the instance lock. When
 * the same path is requested, play resumes a paused player. Otherwise it notifies and replaces the
 * previous completion callback, releases the old player and starts a new one. The inner Listener
 * runs the callback once on completion, then releases the player and clears the path.
 */
package com.belvolor.stock.media;

import android.media.MediaPlayer;

import java.io.FileInputStream;

public class MusicPlayer {
	private final Listener listener = new Listener();
	private MediaPlayer player;
	private String playingPath;
	
	private MediaPlayer.OnCompletionListener completionListener;	
	
	public synchronized void play(String filePath, MediaPlayer.OnCompletionListener ocl) {
		// The same path with a paused player resumes. A different path, or the same path while it
		// is still playing or already released, restarts from the beginning.
		if (!(filePath == null ? playingPath == null : filePath.equals(playingPath)) || !this.resume()) {
			playingPath = filePath;
			
			// The displaced callback is fired with the old player so its owner learns that
			// playback ended.
			if (completionListener != null) {
				completionListener.onCompletion(player);
				completionListener = null;
			}
			completionListener = ocl;
			
	        if (player != null) {
	        	player.stop();
	        	player.release();
	        	player = null;
			}
	        player = new MediaPlayer();
	        try {
				player.setOnCompletionListener(listener);
				FileInputStream fis = new FileInputStream(filePath);
				try {
			        player.setDataSource(fis.getFD());
				} finally {
					// The stream can be closed once its descriptor has been passed to
					// setDataSource.
					fis.close();
				}
		        player.prepare();
		        player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}
	
	public synchronized boolean isPlayingMe(String fileName) {
		return fileName.equals(playingPath) && isPlaying();
	}
	
	public synchronized boolean isPlaying() {
		return (player != null && player.isPlaying());
	}
	
	public synchronized void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
	
	/**
	 * Returns false when there is no player or it is already playing.
	 */
	private synchronized boolean resume() {
		boolean result = false;
		if (player != null && !player.isPlaying()) {
			player.start();
			result = true;
		}
		return result;
	}
	
	class Listener implements MediaPlayer.OnCompletionListener {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			synchronized (MusicPlayer.this) {
				if (completionListener != null) {
					completionListener.onCompletion(mp);
					completionListener = null;
				}
				player.release();
				player = null;
				playingPath = null;
			}
		}
	}
}
