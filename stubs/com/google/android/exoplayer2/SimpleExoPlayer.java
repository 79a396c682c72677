/*
 * Stand-in for the ExoPlayer player, which no registry here serves: it hands the playing on to
 * android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class SimpleExoPlayer implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	private final Context context;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean prepared;
	private boolean playWhenReady;

	public SimpleExoPlayer(Context context) {
		this.context = context;
		mediaPlayer.setOnPreparedListener(this);
	}

	/** The video shows on the view's surface once that exists. */
	public void setVideoSurfaceView(SurfaceView surfaceView) {
		surfaceView.getHolder().addCallback(this);
	}

	public void prepare(Uri uri) {
		try {
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("SimpleExoPlayer", "Cannot play " + uri, e);
		}
	}

	/** Plays once prepared while true; pauses when set false. */
	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (prepared && playWhenReady)
			mediaPlayer.start();
		else if (prepared)
			mediaPlayer.pause();
	}

	public void release() {
		mediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		setPlayWhenReady(playWhenReady);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
