/*
 * Plays one URL with MediaPlayer onto a TextureView and draws its own play, seek, time and
 * expand/shrink controls. Playback starts when the surface becomes available: that callback wraps
 * the texture in a Surface and calls prepareMedia, which prepares asynchronously. onPrepared then
 * starts playback, the 200 ms progress timer and the controller. The int state field tracks the
 * player's lifecycle, and isPlayable gates player queries and commands on it. All view updates go
 * through a main-looper Handler, fed by the timer thread and by delayed hide messages. The URL
 * given to setUrl is read when the surface appears.
 */
package com.weldavik.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldavik.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class VideoPlayView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private AudioManager audioManager;
	private PlayerListener playerListener;
	private MediaPlayer mediaPlayer;
	private TextureView textureView;
	private FrameLayout playLayout;
	private LinearLayout controllerLayout;
	private ImageView pauseButton, expandButton, shrinkButton;
	private TextView durationText, currentTimeText;
	private SeekBar seekBar;
	private FrameLayout progressBarLayout;
	private Timer progressTimer;
	private TimerTask progressTask;
	private Surface surface;
	private String url;

	private Context context;
	private int bufferPercent;

	private static final int SHOW_CONTRLLER_FLAG = 100;
	private static final int UPDATE_PROGRESS_FLAG = 222;
	private static final int HIDE_CONTROLLER_FLAG = 111;
	private static final int HIDE_CONTROLLER_DELAY = 3000;
	private static final int PLAY_ERROR = -1;
	private static final int IDLE = 0;
	private static final int INITIALIZED = 1;
	private static final int PREPARING = 2;
	private static final int PREPARED = 3;
	private static final int PLAYING = 4;
	private static final int PAUSED = 5;
	private static final int COMPLETED = 6;
	private static final int RELEASED = 7;


	/**
	 * Moves IDLE, INITIALIZED, PREPARING, PREPARED, then PLAYING or PAUSED, then COMPLETED.
	 * RELEASED and PLAY_ERROR mark a player that isPlayable rejects.
	 */
	private int state = IDLE;

	public interface PlayerListener {
		
		void onExpand();

		void onShrink();

		void onComplete();
		void onError2();

		void onStateChanged(VideoPlayView player, int state);
	}
    /**
     * The java.util.Timer runs on its own thread, so its ticks are posted here to touch views only
     * on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_CONTRLLER_FLAG:
			case HIDE_CONTROLLER_FLAG:
				// Show and hide share one path that picks visibility from the message code, and
				// the play icon is refreshed on each.
				updateControllerVisibility(msg.what);
				updatePlayButton();
				break;
			case UPDATE_PROGRESS_FLAG:
				updateTimeText();
				updateProgressBar();
				break;
			}
		}
	};
    private boolean expanded=false;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
		initAudioFocus();

	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView(context);
		initAudioFocus();

	}

	public VideoPlayView(Context context) {
		super(context);
		this.context=context;
		initView(context);
		initAudioFocus();
	}
	/**
	 * A cancelled Timer cannot be rescheduled, so startProgressTimer always builds a new one after
	 * this.
	 */
	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	private void updateTimeText() {
		int duration = getDuration();
		int position = getCuttentPosition();
		currentTimeText.setText(formatTime(position));
		durationText.setText(formatTime(duration));
	}

	private void updateProgressBar() {
		int duration = getDuration();
		int position = getCuttentPosition();
		if (duration > 0) {
			// For example, position 45000 ms of duration 180000 ms gives 4500000 / 180000 = 25
			// percent.
			int progressPercent = (int) (position * 100 / duration);
			updateProgress(progressPercent, bufferPercent);
		}
	}

	private void abandonAudioFocus() {
		// Audio focus handling is skipped at API level 7 and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return;
		}
		if (audioManager != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
	}

	private String formatTime(long time) {
		if (time > 0) {
			// Hours appear only from 3,600,000 ms upward: 75,000 ms shows 01:15, and 3,725,000 ms
			// shows 01:02:05.
			SimpleDateFormat dateFormat = new SimpleDateFormat(time >= 3600000 ? "HH:mm:ss" : "mm:ss");
			// GMT makes the Date read as plain elapsed time; a local zone would add its offset to
			// the hours.
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			return dateFormat.format(new Date(time));
		} else {
			// Zero and negative values, including the -1 duration returned when not playable, show
			// as 00:00.
			return "00:00";
		}
	}

	private void initAudioFocus() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return;
		}
		// Only a permanent loss of focus pauses playback; transient losses are ignored. The
		// listener stays null on old API levels.
		audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				// AUDIOFOCUS_LOSS:失去焦点，无法播放
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					// 如果失去音频焦点，就停止播放
					if (isPlaying()) {
						pause();
					}
				}
			}
		};

	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_and_controller_view, this);
		playLayout = findViewById(R.id.play_layout);
		if (textureView == null) {
			textureView = findViewById(R.id.play_view);
		}
		controllerLayout = findViewById(R.id.controller_layout);
		pauseButton = findViewById(R.id.btn_pause);
		currentTimeText = findViewById(R.id.media_currentTime);
		durationText = findViewById(R.id.durtain_text);
		expandButton = findViewById(R.id.btn_expand);
		shrinkButton = findViewById(R.id.btn_shrink);

		seekBar = findViewById(R.id.media_progress);
		progressBarLayout = findViewById(R.id.progress_bar_layout);
		textureView.setSurfaceTextureListener(this);
		pauseButton.setOnClickListener(this);
		shrinkButton.setOnClickListener(this);
		expandButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void prepareMedia() {
		try {
			// The previous player and timer are torn down so that each new surface starts from a
			// fresh player at position zero.
			releasePlayer();
			stopProgressTimer();// 每次调用播放的时候先将progress计时器停止

			mediaPlayer = new MediaPlayer();
			state = IDLE;
			
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setDataSource(url);
			state = INITIALIZED;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(false);
			// prepareAsync returns at once and onPrepared continues the startup. PREPARING keeps
			// isPlayable false until then.
			mediaPlayer.prepareAsync();
			
			state = PREPARING;
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only if setup threw IOException or IllegalArgumentException; the spinner is
		// hidden and the error is reported to the listener.
		state = PLAY_ERROR;
		progressBarLayout.setVisibility(View.GONE);
		if (playerListener != null) {
			playerListener.onError2();
		}
	}

	private void togglePlayPause() {
		if (isPlayable()) {
		    
			// Pausing gives up audio focus and leaves the progress timer running. Starting
			// requests focus first and restarts the timer.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				abandonAudioFocus();
				state=PAUSED;
			} else {
				requestAudioFocus();
				mediaPlayer.start();
				state = PLAYING;
				startProgressTimer();
			}

		}
		updatePlayButton();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			// The player is reset before it is released; the state ends as RELEASED so isPlayable
			// rejects it.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			state=RELEASED;
		}

	}

	private void requestAudioFocus() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return;
		}
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if (audioManager != null) {
			Log.e("__Audimanager", "Request audio focus");
			// AUDIOFOCUS_GAIN：将音频焦点请求为预期持续时间较长的音频回放。
			int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				// Failed to acquire audio focus.
				Log.e("__Audimanager", "request audio focus fail. " + result);
			}
		}

	}

	private void startProgressTimer() {
		stopProgressTimer();
		progressTimer = new Timer();
		progressTask = new TimerTask() {

			/**
			 * The task to run
			 */
			@Override
			public void run() {
			
				if (handler != null) {
					handler.sendEmptyMessage(UPDATE_PROGRESS_FLAG);
				}
			}
		};
		// The first tick fires immediately, then one every 200 ms, each posting one progress
		// update.
		progressTimer.schedule(progressTask, 0, 200);
	}

	private void showController() {
		handler.sendEmptyMessage(SHOW_CONTRLLER_FLAG);
		// Any pending hide is dropped and a new one is queued 3000 ms later, so each interaction
		// restarts the countdown.
		handler.removeMessages(HIDE_CONTROLLER_FLAG);
		handler.sendEmptyMessageDelayed(HIDE_CONTROLLER_FLAG, HIDE_CONTROLLER_DELAY);
	}

	private void updatePlayButton() {
	if(isPlaying()){
		pauseButton.setImageResource(R.mipmap.video_btn_on);
	}else{
		pauseButton.setImageResource(R.mipmap.video_btn_down);
	}
	}

	private void updateControllerVisibility(int what) {
		// For URLs ending in .mp3 the controller stays visible even when a hide message arrives.
		controllerLayout.setVisibility((what == SHOW_CONTRLLER_FLAG||(!TextUtils.isEmpty(url)&&url.endsWith(".mp3"))) ? VISIBLE : GONE);
	}

	public int getCuttentPosition() {
		return isPlayable() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return isPlayable() ? mediaPlayer.getDuration() : -1;
	}

	public boolean isPlaybackCompleted() {
		return state==COMPLETED;
	}

	public boolean isPlayable() {
		// PREPARING is excluded because position, duration and start are only valid after
		// preparation finishes.
		boolean playable = (mediaPlayer != null && state != PLAY_ERROR && state != RELEASED && state != PREPARING);
		return playable;
	}

	public boolean isPlaying() {
		return isPlayable() && mediaPlayer.isPlaying();
	}
	public void pause() {
		if (isPlayable()&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			abandonAudioFocus();
			state=PAUSED;
		}
	}

	public void play() {
		if (isPlayable()) {
			requestAudioFocus();
			mediaPlayer.start();
			state=PLAYING;
			Log.i("TAG", "PLAYING");
		}

	}

	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pause:
			togglePlayPause();
			break;
		case R.id.btn_expand:
			// Expand is refused for an empty URL, an .mp3 URL, or when nothing is playing; the
			// early return also skips showController.
			if(TextUtils.isEmpty(url)||url.endsWith(".mp3")||!isPlaying()){
				return ;
			}
			playerListener.onExpand();
			setExpendBtn(true);
			break;
		case R.id.btn_shrink:
			playerListener.onShrink();
			setExpendBtn(false);
			break;
		}
		showController();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopProgressTimer();
		state=COMPLETED;
		playerListener.onComplete();
		// After completion the controller hides, except for .mp3 URLs (see
		// updateControllerVisibility).
		handler.sendEmptyMessage(HIDE_CONTROLLER_FLAG);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopProgressTimer();
		state=PLAY_ERROR;
		playerListener.onError2();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// A transparent background keeps the current video frame visible behind the buffering
			// spinner.
			if (!progressBarLayout.isShown()) {
				progressBarLayout.setBackgroundResource(android.R.color.transparent);
				progressBarLayout.setVisibility(View.VISIBLE);
				
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (progressBarLayout.isShown()) {
				progressBarLayout.setVisibility(View.GONE);
				
			}

			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 视频开始渲染
			if (progressBarLayout.isShown()) {
				progressBarLayout.setVisibility(View.GONE);
				
			}
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.i("TAG", "未知错误");
			break;
		default:
		
			// Unhandled info codes return false; handled ones fall through to true.
			return false;
		}
		return true;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		// Setting PREPARED first makes isPlayable true, so the play call below actually starts the
		// player.
		state=PREPARED;
		progressBarLayout.setVisibility(View.GONE);
		startProgressTimer();
		play();
		// .mp3 URLs hide both resize buttons; otherwise the remembered expanded flag picks which
		// one shows.
		if(!TextUtils.isEmpty(url)&&url.endsWith(".mp3")){
			expandButton.setVisibility(GONE);
			shrinkButton.setVisibility(GONE);
		}else{
		
		if(expanded){
			expandButton.setVisibility(GONE);
			shrinkButton.setVisibility(VISIBLE);
		}else{
			expandButton.setVisibility(VISIBLE);
			shrinkButton.setVisibility(GONE);
		}}
	    
		showController();

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only user drags seek: progress 50 on a 240000 ms duration seeks to 120000 ms.
			// updateProgress sets the bar with fromUser false, so it does not seek.
			seekTo(progress * getDuration() / 100);
			updateTimeText();
			updateProgressBar();
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The old Surface is released before the new texture is wrapped, and preparation restarts
		// from the beginning.
		if (this.surface != null) {
			this.surface.release();
		}
		this.surface = new Surface(surface);
		Log.i("TAG", "播放界面可见");
		prepareMedia();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		stopProgressTimer();
		if (mediaPlayer != null) {
			// stop is called only once the player has been prepared; earlier states skip straight
			// to release.
			if (state != PLAY_ERROR && state != IDLE && state != INITIALIZED && state != PREPARING) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		abandonAudioFocus();
		Log.i("TAG", "界面被销毁");
		// Returning true leaves the release of the SurfaceTexture to the TextureView.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (isPlayable()) {
			showController();
		}
		// Touches are always consumed; the controller appears only when the player is usable.
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	/**
	 * Only swaps which button is visible and remembers the flag for onPrepared; any resizing is
	 * left to the listener.
	 */
	public void setExpendBtn(boolean expended) {
		this.expanded=expended;
		if(expanded){
			expandButton.setVisibility(GONE);
			shrinkButton.setVisibility(VISIBLE);
		}else{
			expandButton.setVisibility(VISIBLE);
			shrinkButton.setVisibility(GONE);
		}
	}

	public void setMediaPlayerListenr(PlayerListener playerListener) {
		this.playerListener = playerListener;

	}

	public void setUrl(String url) {
		this.url = url;
	}
    
	public void seekTo(int msec) {
		if (isPlayable()) {
			mediaPlayer.seekTo(msec);
		}
	}

	public void updateProgress(int percent, int bufferPercent) {
		// Both percentages are clamped to 0..100 before they reach the seek bar.
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		if (bufferPercent < 0) {
			bufferPercent = 0;
		} else if (bufferPercent > 100) {
			bufferPercent = 100;
		}
		seekBar.setProgress(percent);
		seekBar.setSecondaryProgress(bufferPercent);
	}

	public void showVideo() {
		if (textureView != null) {
			ViewGroup parent = (ViewGroup) textureView.getParent();
			// stopPlayback removes the texture view, so it is added back here; a new surface
			// texture then leads to a fresh prepare.
			if (parent == null) {
				playLayout.addView(textureView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			}
		}
		if (textureView != null) {
			textureView.setVisibility(View.VISIBLE);
			playLayout.setVisibility(View.VISIBLE);

		}
		// The spinner stays visible until onPrepared or a rendering-start or buffering-end info
		// hides it.
		progressBarLayout.setVisibility(View.VISIBLE);
		controllerLayout.setVisibility(View.GONE);
	}
	
	public void stopPlayback() {
		stopProgressTimer();
		if (mediaPlayer != null) {
			if (state != PLAY_ERROR && state != IDLE && state != INITIALIZED && state != PREPARING) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer.setOnVideoSizeChangedListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnBufferingUpdateListener(null);
			mediaPlayer.setOnInfoListener(null);
			mediaPlayer = null;
			state=RELEASED;
			Log.i("YY", "被停了");
		}
		
		updatePlayButton();
		// Clears progress and hide messages the timer or controller queued before they were
		// stopped.
		handler.removeCallbacksAndMessages(null);
		if (textureView != null) {
			textureView.setVisibility(View.GONE);
			playLayout.setVisibility(View.GONE);
		     // Detaching the texture view destroys its surface, which is why showVideo must re-add
		     // it.
		     playLayout.removeView(textureView);
		
		}
        
		controllerLayout.setVisibility(View.GONE);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		currentTimeText.setText("00:00");
		durationText.setText("00:00");
		
		abandonAudioFocus();
		
	}	
}
