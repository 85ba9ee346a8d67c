package com.dorrarix.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 播放画面：一个 MediaPlayer 画在这个 SurfaceView 上
 * A new path releases the stream before it and is prepared at once; the picture is attached
 * when the surface is there. The controls act only on a prepared stream, except seekTo, which
 * before that is kept for the moment it is prepared.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "VideoView";
	private MediaPlayer player;
	private SurfaceHolder holder;
	private boolean prepared;
	private int seekWhenPrepared;
	private int bufferPercentage;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	/** 播放一个文件或地址（P2P 引擎的本地地址） */
	public void setVideoPath(String path) {
		release();
		if (path == null || path.equals("")) {
			return;
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(completionListener);
		player.setOnBufferingUpdateListener(bufferingListener);
		player.setOnErrorListener(errorListener);
		if (holder != null) {
			player.setDisplay(holder);
		}
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + path, e);
			release();
		}
	}

	/** 播放一个 http 地址 */
	public void setVideoUrl(String url) {
		setVideoPath(url);
	}

	/** 画面设为 width x height 像素 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void start() {
		if (prepared) {
			player.start();
		}
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void seekTo(int msec) {
		if (prepared) {
			player.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	/** 总时长（毫秒），未准备好时为 -1 */
	public int getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return player != null ? bufferPercentage : 0;
	}

	public void stopPlayback() {
		release();
	}

	private void release() {
		if (player != null) {
			if (prepared) {
				player.stop();
			}
			player.release();
			player = null;
		}
		prepared = false;
		seekWhenPrepared = 0;
		bufferPercentage = 0;
	}

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mp != player) {
				return;
			}
			prepared = true;
			if (seekWhenPrepared != 0) {
				mp.seekTo(seekWhenPrepared);
				seekWhenPrepared = 0;
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferPercentage = percent;
		}
	};

	/** 播放出错：记下日志，流停在那里 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "error " + what + "/" + extra);
			prepared = false;
			return true;
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
