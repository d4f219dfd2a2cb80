/*
 * Keeps at most one MediaPlayer, created on each play and released on completion or on the next
 * play or stop. Every access to player holds the instance lock.
 */
package com.jframe.sound;

import android.media.MediaPlayer;

import com.jframe.lifecycle.MyApp;
import com.jframe.utils.logger.LogX;

/**
 * 播放提示音（raw 资源）。新的声音会停止正在播放的声音。
 */
public class SoundPlayer {

	private static final String TAG = "SoundPlayer";

	private MediaPlayer player;

	private SoundPlayer() {
	}

	public static SoundPlayer getInstance() {
		return InstanceHolder.instance;
	}

	public synchronized void play(int resId) {
		stop();
		MediaPlayer mp = MediaPlayer.create(MyApp.getContext(), resId);
		if (mp == null) {
			LogX.w(TAG, "cannot play sound " + resId);
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer done) {
				synchronized (SoundPlayer.this) {
					done.release();
					// A finished player may already have been replaced by a newer one; clearing
					// the field only on a match keeps the newer player in place.
					if (player == done) {
						player = null;
					}
				}
			}
		});
		player = mp;
		mp.start();
	}

	public synchronized void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private static class InstanceHolder {
		private static final SoundPlayer instance = new SoundPlayer();
	}
}
