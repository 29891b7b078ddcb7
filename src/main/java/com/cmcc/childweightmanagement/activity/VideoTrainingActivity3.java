/*
 * Plays a list of training video segments full screen, repeating each segment for a set number of
 * loops per group and groups per segment, with timed rests between them. While a video plays it
 * takes camera pictures, saves them and uploads them, then asks the server for a score and opens
 * an ending screen. Setup runs in steps: camera permission leads to loadIntentExtras and
 * bindViews, the start button's storage permission shows the surface, and surfaceCreated prepares
 * the first video so that onPrepared calls startPlayback. The counters loopIndex, groupIndex and
 * segmentIndex are shared by onCompletion, the capture handler and updateLabels; recordId links
 * the uploads to the final result query.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseActivity;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.fragment.TrainingEndingAIFragment;
import com.cmcc.childweightmanagement.fragment.TrainingEndingFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.CountdownTimer;
import com.cmcc.childweightmanagement.util.DateUtils;
import com.cmcc.childweightmanagement.util.ImageUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StorageUtils;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.VideoCacheManager;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.view.CameraView;
import com.cmcc.childweightmanagement.view.TasksCompletedView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放
 * 
 */
public class VideoTrainingActivity3 extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * 播放器相关
	 */
	private SurfaceView surfaceView;// 界面播放
	/**
	 * Set from the surface size in surfaceCreated and surfaceChanged, then overwritten by
	 * adjustSurfaceSize with the fitted video size.
	 */
	private SurfaceHolder surfaceHolder;// 界面播放holder
	private MediaPlayer mediaPlayer;// 用户播放
	/**
	 * Plays the bundled countdown sound once and hands over to mediaPlayer through
	 * setNextMediaPlayer; created on the first startPlayback, so it is null before then.
	 */
	private MediaPlayer countdownPlayer;
	private int surfaceWidth, surfaceHeight;
	private int videoWidth, videoHeight;

	private RelativeLayout operationLayout;
	private ImageView playPauseButton;
	private LinearLayout exitPromptLayout;

	private RelativeLayout restLayout;
	private TasksCompletedView restProgressBar;

	private RelativeLayout notUploadingLayout;
	private RelativeLayout uploadingLayout;
	private LinearLayout uploadFailedLayout;
	private ImageView uploadingImage;
	private TextView uploadingText;

	private ImageView previewImage;
	private RelativeLayout prepareLayout;

	private TextView groupText, segmentNameText;

	private AppPreferences sessionManager;

	private TrainingPlan trainingPlan;
	
	/**
	 * Set true in onPrepared; onPause copies it into pausedInBackground.
	 */
	private boolean prepared = false;
	/**
	 * True from startPlayback until a pause or the end of a group; onBackPressed and onPause
	 * branch on it.
	 */
	private boolean playing = false;// 记录播放状态
	private boolean pausedInBackground = false;
	private boolean waitingForRest = false;

	/**
	 * Replaced by the list from the intent in loadIntentExtras; every index below points into it.
	 */
	private ArrayList<TrainingSegment> segments = new ArrayList<>();
	/**
	 * Maps a segment index to the path of the one picture taken for it; its size decides in
	 * onExitRequested whether an exit uploads or only warns.
	 */
	private Map<Integer, String> segmentImages;
	/**
	 * loopIndex counts plays of the current segment within a group, groupIndex counts groups
	 * within the segment, and segmentIndex selects the segment; onCompletion advances them in that
	 * order.
	 */
	private int loopIndex = 0;
	private int groupIndex = 0;
	private int segmentIndex = 0;
	/**
	 * 0 until the first startPlayback, then -1, so the countdown sound is set up only once per
	 * screen.
	 */
	private int countdownStarted = 0;
	private boolean trainingFinished = false;
	/**
	 * Stays empty until an upload succeeds and returns an id; queryUploadResult uses an empty
	 * value to skip the server query.
	 */
	private String recordId = "";

	/**
	 * Subfolder named from the time this screen loaded, to the minute, so pictures from one
	 * session sit together.
	 */
	private String dateFolder;

	private CameraView cameraView;
	/**
	 * Latest camera picture; the previous one is recycled when a new one arrives, and
	 * SaveFrameTask reads this field when it runs.
	 */
	private Bitmap lastFrame;



	/**
	 * Message 0 drives the capture loop, re-posting itself every 500 ms. startPlayback sends it,
	 * pausePlayback removes it, and the same handler also carries upload retries and the countdown
	 * UI step.
	 */
	public Handler captureHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Once the last segment has completed, segmentIndex equals the list size, so the
				// loop ends without re-posting.
				if (segmentIndex >= segments.size()) {
					break;
				}
				sendEmptyMessageDelayed(0, 500);
				Logger.debug(mediaPlayer.getCurrentPosition() + "/" + mediaPlayer.getDuration());

				// capture once per segment, from the second half of its groups and loops on
				if (segmentImages != null
						&& StringUtils.isEmpty(segmentImages.get(segmentIndex))
						&& groupIndex >= Integer.parseInt(segments.get(segmentIndex).getGroup_num()) / 2
						&& loopIndex >= Integer.parseInt(segments.get(segmentIndex).getLoops_pregroup()) / 2
				) {
					// With group_num "4" and loops_pregroup "3", integer division gives thresholds
					// 2 and 1, so the picture is taken in the second play of the third group; a
					// group_num of "1" gives 0, so any group qualifies. The file name is the
					// segment id, the playback position and the current millis.
					String imageName = StorageUtils.getPicturePath() + dateFolder + "/" +
							segments.get(segmentIndex).getId() + "_" + mediaPlayer.getCurrentPosition() + "_" +
							System.currentTimeMillis() + ".jpg";
					// The path is stored before the picture arrives, so the next tick 500 ms later
					// finds the entry filled and does not request a second picture.
					segmentImages.put(segmentIndex, imageName);
					captureFrame(imageName);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Counts down one rest; each tick redraws the bar from 100 minus the percentage the timer
	 * reports, with whole seconds left as text, so 25500 ms left shows "25秒".
	 */
	class RestCountdownTimer extends CountdownTimer {
		public RestCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished, int progressPercentage) {
			restProgressBar.setProgress(100 - progressPercentage, millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// A rest that runs out loads the next video exactly as the skip-rest button does.
			onRestFinished();
		}
	}

	/**
	 * A new timer is made for each rest; lifecycle methods pause or stop it and surfaceCreated
	 * ticks it again on return.
	 */
	private RestCountdownTimer restCountdown;

	/**
	 * Shows the rest overlay with a full bar and counts down in 1 s steps, e.g. 40 seconds becomes
	 * 40000 ms.
	 */
	private void startRest(int seconds) {
		Logger.debug("haveARest");
		restLayout.setVisibility(View.VISIBLE);
		restProgressBar.setProgress(100, seconds + "秒");
		restCountdown = new RestCountdownTimer(seconds * 1000, 1000);
		restCountdown.setRemainingMillis(seconds * 1000);
		restCountdown.start();
	}

	/**
	 * Fits the video inside the screen while keeping its aspect ratio, filling the full width or
	 * the full height.
	 */
	private void adjustSurfaceSize(int videoWidth, int videoHeight) {

		Logger.debug("videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
		Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
		int screenWidth = ViewUtils.getScreenWidth(this);
		int screenHeight = ViewUtils.getScreenHeight(this);
		Logger.debug("screenWidth: " + screenWidth + ",ScreenHeight:" + screenHeight);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView
				.getLayoutParams();
		// Compares ratios by cross-multiplying, so there is no division here. For a 1280x720 video
		// on a 1080x2340 screen, 1280*2340 exceeds 720*1080, so height becomes 1080*720/1280 = 607
		// and width 1080. With equal ratios, or with both video sizes 0, neither branch runs and
		// the sizes from the surface callbacks are kept.
		if (videoWidth  * screenHeight > videoHeight * screenWidth) {// 最终调整的是高度(Height)
			surfaceHeight = screenWidth * videoHeight / videoWidth;// 高度根据宽度调整
			surfaceWidth = screenWidth;
		} else if (videoWidth  * screenHeight < screenWidth * videoHeight) {// 最终调整的是宽度(Width)
			surfaceWidth = screenHeight * videoWidth / videoHeight;// 宽度根据高度调整
			surfaceHeight = screenHeight;
		}
		// 调整设定
		params.width = surfaceWidth;
		params.height = surfaceHeight;
		Logger.debug("params.width: " + params.width + ", params.height: " + params.height);
		surfaceView.setLayoutParams(params);
	}

	/**
	 * Called from SaveFrameTask's background thread with a saved picture; a path whose file does
	 * not exist is dropped without an upload. Each upload after the first success carries the
	 * recordId that success stored.
	 */
	private void uploadRecording(final String filePath) {
		List<File> files = new ArrayList<>();
		File file = new File(filePath);
		if (file.exists()) {
			files.add(file);
			// A failed upload is sent again 5 s later, until this screen closes.
			final Runnable retry = new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						uploadRecording(filePath);
					}
				}
			};
			ApiRequest.insertVideoLogAi(this, sessionManager.getUserId(), sessionManager.getUserPhone(),
					sessionManager.getStudentMark(), trainingPlan.getId(), recordId, "0",
					files.toArray(new File[files.size()]),
					new HttpCallback.ResultCallback<String>() {
				@Override
				public void onNetworkError() {
					// Every error, failure or resultCode other than 1 sends the same file again
					// through retry; there is no attempt count. On success the returned id
					// replaces recordId.
					captureHandler.postDelayed(retry, 5000);
				}

				@Override
				public void onSuccess(String response) {
					// The numeric resultCode from the parsed message decides between storing the
					// id and scheduling the retry.
					if ((Integer) ResponseParser.parseMessage(response).get("resultCode") == 1) {
						try {
							JSONObject dataJsonObject = new JSONObject(response).optJSONObject("data");
							if (dataJsonObject != null) {
								// optString falls back to an empty string, so a data object
								// without an id sets recordId back to empty.
								recordId = dataJsonObject.optString("id", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						captureHandler.postDelayed(retry, 5000);
					}
				}

				@Override
				public void onFailure(String response) {
					captureHandler.postDelayed(retry, 5000);
				}
			});
		}
	}

	/**
	 * Takes a picture with the camera's current orientation; the callback swaps it into lastFrame,
	 * saves and uploads it in the background, and restarts the preview so the camera view keeps
	 * showing the user.
	 */
	private void captureFrame(final String imagePath) {
		cameraView.takePicture(cameraView.getCameraOritation(), new CameraView.BitmapCallback() {
			@Override
			public void onBitmap(Bitmap bitmap) {
				if (lastFrame != null && !lastFrame.isRecycled()) {
					lastFrame.recycle();
					lastFrame = null;
				}
				lastFrame = bitmap;
				new SaveFrameTask(imagePath).execute();
				cameraView.restartPreview();
			}
		});
	}

	/**
	 * Writes lastFrame to the given path on a background thread and then uploads it from there;
	 * its result is always true and is not read.
	 */
	class SaveFrameTask extends AsyncTask<Void, Void, Boolean> {

		private String imagePath;

		public SaveFrameTask(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ImageUtils.saveBitmap(lastFrame, imagePath, true);

			uploadRecording(imagePath);

			return true;
		}
	}

	/**
	 * Must run before bindViews, which reads segments and segmentIndex to fill the labels and the
	 * thumbnail.
	 */
	private void loadIntentExtras() {
		// 设定参数
		segments = getIntent().getParcelableArrayListExtra("trainingSegmentList");
		trainingPlan = getIntent().getParcelableExtra("trainingPlan");
		segmentImages = new HashMap<>();

		dateFolder = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd-HHmm");
	}

	/**
	 * Finds and wires the views, configures the camera view, and creates the main player with this
	 * activity as each of its listeners. The screen then starts on the prepare layout with the
	 * first segment's thumbnail and the play/pause button disabled.
	 */
	private void bindViews() {
		surfaceView = (SurfaceView) findViewById(R.id.surface_video);

		operationLayout = (RelativeLayout) findViewById(R.id.layout_operation);
		playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
		exitPromptLayout = (LinearLayout) findViewById(R.id.layout_exit_or_continue);
		exitPromptLayout.setVisibility(View.GONE);

		playPauseButton.setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		findViewById(R.id.btn_continue).setOnClickListener(this);

		restLayout = (RelativeLayout) findViewById(R.id.layout_rest_time);
		restProgressBar = (TasksCompletedView) findViewById(R.id.time_progress_bar);
		findViewById(R.id.btn_exit_rest).setOnClickListener(this);

		previewImage = (ImageView) findViewById(R.id.image_preview);
		groupText = (TextView) findViewById(R.id.tv_group_num);
		segmentNameText = (TextView) findViewById(R.id.tv_segment_name);
		prepareLayout = (RelativeLayout) findViewById(R.id.layout_prepare);
		findViewById(R.id.btn_start_training).setOnClickListener(this);

		notUploadingLayout = (RelativeLayout) findViewById(R.id.layout_not_uploading);
		notUploadingLayout.setVisibility(View.GONE);

		findViewById(R.id.btn_still_exit).setOnClickListener(this);
		findViewById(R.id.btn_not_exit).setOnClickListener(this);

		uploadingLayout = (RelativeLayout) findViewById(R.id.layout_uploading_log);
		uploadingLayout.setVisibility(View.GONE);

		uploadingImage = (ImageView) findViewById(R.id.image_view_uploading);
		uploadingText = (TextView) findViewById(R.id.tv_uploading);

		uploadFailedLayout = (LinearLayout) findViewById(R.id.ly_upload_failed_option);
		uploadFailedLayout.setVisibility(View.GONE);

		findViewById(R.id.btn_cancel_and_exit).setOnClickListener(this);
		findViewById(R.id.btn_upload_again).setOnClickListener(this);

		cameraView = (CameraView) findViewById(R.id.camera_view);
		cameraView.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		cameraView.enableOrientationListener();
		cameraView.setBestPreviewSize();
		cameraView.setDefaultPreviewCallback();

		updateLabels();


		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Fixes the surface buffer at the screen size; the on-screen size is set separately by
		// adjustSurfaceSize.
		surfaceHolder.setFixedSize(ViewUtils.getScreenWidth(this), ViewUtils.getScreenHeight(this));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		// The surface is hidden, so surfaceCreated, and with it loading of the video, waits until
		// the start button's storage permission makes it visible.
		surfaceView.setVisibility(View.GONE);

		prepareLayout.setVisibility(View.VISIBLE);
		ViewUtils.loadImage(segments.get(segmentIndex).getThumbnail(), previewImage);
		previewImage.setVisibility(View.VISIBLE);
		// Re-enabled 160 ms after the countdown sound ends, in the countdown player's completion
		// listener.
		playPauseButton.setEnabled(false);
	}

	/**
	 * Shows 1-based progress; groupIndex 0 of group_num "3" reads "1/3 " plus the group string,
	 * and the second of five segments reads "2/5 " plus its name. A group_num that is not a number
	 * makes parseInt throw.
	 */
	private void updateLabels() {
		groupText.setText((groupIndex + 1) + "/" + Integer.parseInt(segments.get(segmentIndex).getGroup_num()) + " "  +
				getString(R.string.group));

		segmentNameText.setText((segmentIndex + 1) + "/" + (segments.size()) + " " + segments.get(segmentIndex).getName());
	}

	/**
	 * Loads the countdown sound from assets and prepares it synchronously; its prepared listener
	 * starts it.
	 */
	private void prepareCountdownSound() {
		countdownPlayer = new MediaPlayer();
		AssetManager assetManager = getAssets();
		AssetFileDescriptor afd;
		try {
			afd = assetManager.openFd("countdown321.mp3");
			countdownPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			countdownPlayer.prepare();
			countdownPlayer.setLooping(false);
			countdownPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							// 160 ms after the sound ends, the thumbnail is hidden and the
							// play/pause button is enabled.
							captureHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									previewImage.setVisibility(View.GONE);
									playPauseButton.setEnabled(true);
								}
							}, 160);
						}
					});
			countdownPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
			// Makes the main player start on its own when the sound completes, which is why the
			// first startPlayback does not call mediaPlayer.start(). mediaPlayer is already
			// prepared here, since this runs from onPrepared.
			countdownPlayer.setNextMediaPlayer(mediaPlayer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onExitRequested() {
		// Needs pictures for at least half the segments, rounded up: 5 segments give (5+1)/2 = 3.
		// Fewer shows the not-uploading prompt, whose buttons either close the screen or resume.
		if (segmentImages == null || segmentImages.size() < (segments.size() + 1) / 2) {
			notUploadingLayout.setVisibility(View.VISIBLE);
		} else {
			showUploadProgress();
		}
	}

	/**
	 * Used both at the end of training and by the upload-again button; it hides the failure
	 * options and restarts the animation before each query.
	 */
	private void showUploadProgress() {
		uploadingLayout.setVisibility(View.VISIBLE);
		uploadFailedLayout.setVisibility(View.GONE);

		uploadingText.setText(R.string.is_uploading_log);
		uploadingImage.setImageResource(R.drawable.anim_uploading_training);
		((AnimationDrawable) uploadingImage.getDrawable()).start();

		queryUploadResult();
	}

	/**
	 * With no recordId, it shows success and opens the plain ending screen after 1 s without a
	 * score. Otherwise it asks the server for the result of the record.
	 */
	private void queryUploadResult() {
		if (StringUtils.isEmpty(recordId)) {
			uploadingImage.setImageResource(R.drawable.uploading_training_success);
			uploadingText.setText(R.string.uploading_success);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();

					Bundle data = new Bundle();
					data.putParcelable("trainingPlan", trainingPlan);
					IOCFragmentActivity.startFragmentByClass(getActivity(), TrainingEndingFragment.class, data);
				}
			}, 1000);
		} else {
			ApiRequest.getVideoLogResultAi(getActivity(), sessionManager.getUserId(),
					sessionManager.getUserPhone(), recordId, new HttpCallback.ResultCallback<String>() {
				@Override
				public void onNetworkError() {
					uploadingImage.setImageResource(R.drawable.uploading_training_failed);
					uploadingText.setText(R.string.get_training_ai_result_failed);
					uploadFailedLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String response) {

					try {
						JSONObject jsonObject = new JSONObject(response);
						// A missing result field reads as 0 and falls to the failure branch.
						int result = jsonObject.optInt("result", 0);
						if (result == 1) {
							// The score is read from the data field, which defaults to 0, and is
							// passed on to the AI ending screen.
							final int score = jsonObject.optInt("data", 0);
							Logger.debug("运动评分！！！！！" +score);
							uploadingImage.setImageResource(R.drawable.uploading_training_success);
							uploadingText.setText(R.string.uploading_success);

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();

									Bundle data = new Bundle();
									data.putParcelable("trainingPlan", trainingPlan);
									data.putInt("score", score);
									IOCFragmentActivity.startFragmentByClass(getActivity(), TrainingEndingAIFragment.class, data);
								}
							}, 1000);
						} else if (result == 26) {
							// result not ready yet, poll again later
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									queryUploadResult();
								}
							}, 20000);
						} else {
							// Any result other than 1 or 26 shows the failure options, and
							// upload-again repeats only this query.
							uploadingImage.setImageResource(R.drawable.uploading_training_failed);
							uploadingText.setText(R.string.get_training_ai_result_failed);
							uploadFailedLayout.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();

						uploadingImage.setImageResource(R.drawable.uploading_training_failed);
						uploadingText.setText(R.string.get_training_ai_result_failed);
						uploadFailedLayout.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(String response) {
					uploadingImage.setImageResource(R.drawable.uploading_training_failed);
					uploadingText.setText(R.string.get_training_ai_result_failed);
					uploadFailedLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Ends a rest, whether the timer ran out or the user skipped it, and loads the video of
	 * segmentIndex, which onCompletion has already advanced.
	 */
	private void onRestFinished() {
		restLayout.setVisibility(View.GONE);
		if (restCountdown != null) {
			// The timer is paused so a skipped rest does not fire onRestFinished a second time
			// when it would have run out.
			restCountdown.pause();
		}

		try {
			if (mediaPlayer != null) {
				// reset returns the player to the idle state, the only state in which
				// setDataSource is accepted.
				mediaPlayer.reset();

				if (VideoCacheManager.getInstance().contains(segments.get(segmentIndex).getVideopath())) {
					VideoCacheManager.getInstance().remove(segments.get(segmentIndex).getVideopath());
				}

				mediaPlayer.setDataSource(segments.get(segmentIndex).getVideopath());

				// The prepare is synchronous; playback then resumes through onPrepared, which
				// calls startPlayback.
				mediaPlayer.prepare();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets the first segment's path on the new idle player; surfaceCreated follows it with
	 * prepareAsync. A failure here is only logged, and the prepareAsync that follows then throws
	 * IllegalStateException, which is caught.
	 */
	public void prepareDataSource() {
		try {
			if (VideoCacheManager.getInstance().contains(segments.get(segmentIndex).getVideopath())) {
				VideoCacheManager.getInstance().remove(segments.get(segmentIndex).getVideopath());
			}

			mediaPlayer.setDataSource(segments.get(segmentIndex).getVideopath());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sizes the surface from the loaded video, starts either the one-time countdown or the video
	 * itself, and starts the capture loop.
	 */
	public void startPlayback() {
		Logger.debug("playVideo");
		if (mediaPlayer != null) {
			videoWidth = mediaPlayer.getVideoWidth();
			videoHeight = mediaPlayer.getVideoHeight();
			Logger.debug("videoWidth:" + videoWidth + "    videoHeight:"
					+ videoHeight);
			adjustSurfaceSize(videoWidth, videoHeight);
			// The first call hands off to the countdown sound, which starts the video when it
			// ends; every later call starts the video directly.
			if (countdownStarted == 0) {
				prepareCountdownSound();
				countdownStarted = -1;
			} else {
				mediaPlayer.start();
			}
			playing = true;
			waitingForRest = false;
			playPauseButton.setImageResource(R.drawable.training_video_play);
			captureHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Pausing also stops the capture loop, so no pictures are taken while paused.
	 */
	public void pausePlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			playing = false;
			captureHandler.removeMessages(0);
			playPauseButton.setImageResource(R.drawable.training_video_pause);
		}
	}

	/**
	 * While playing, back pauses and shows the exit prompt. Otherwise it closes the screen only
	 * from the prepare screen and is ignored during rests, uploads and prompts.
	 */
	@Override
	public void onBackPressed() {
		if (playing) {
			exitPromptLayout.setVisibility(View.VISIBLE);
			pausePlayback();
		} else {
			if (prepareLayout.getVisibility() == View.VISIBLE) {
				finish();
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_play_pause:
			Logger.debug("btn_play_pause");
			// This button only pauses; resuming goes through btn_continue on the prompt it shows.
			if (playing) {
				exitPromptLayout.setVisibility(View.VISIBLE);
				pausePlayback();
			}
			break;
		case R.id.btn_exit:
			exitPromptLayout.setVisibility(View.GONE);
			onExitRequested();
			break;
		case R.id.btn_continue:
			exitPromptLayout.setVisibility(View.GONE);
			startPlayback();
			break;
		case R.id.btn_exit_rest:
			// Skipping the rest goes straight to loading the next video.
			onRestFinished();
			break;
		case R.id.btn_start_training:
			// CODE_STORAGE gates showing the video surface.
			PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE,
					new PermissionUtils.PermissionCallback() {
						@Override
						public void onGranted(int requestCode) {
							surfaceView.setVisibility(View.VISIBLE);
							prepareLayout.setVisibility(View.GONE);
						}
					});
			break;
		case R.id.btn_still_exit:
			finish();
			break;
		case R.id.btn_not_exit:
			notUploadingLayout.setVisibility(View.GONE);
			// Choosing not to exit from the warning resumes the paused video.
			startPlayback();
			break;
		case R.id.btn_cancel_and_exit:
			finish();
			break;
		case R.id.btn_upload_again:
			showUploadProgress();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after each play of the video. For example, with loops_pregroup "3" and group_num "2",
	 * three plays end a group and start a rest of rest_pregroup seconds, two groups end the
	 * segment and start a 40 s rest, and after the last segment the upload result screen is shown.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		Logger.debug("SurfaceView视频播放完毕");

		loopIndex++;
		if (loopIndex >= Integer.parseInt(segments.get(segmentIndex).getLoops_pregroup())) {
			loopIndex = 0;
			groupIndex++;

			playing = false;
			waitingForRest = true;
			if (groupIndex >= Integer.parseInt(segments.get(segmentIndex).getGroup_num())) {
				segmentIndex++;
				groupIndex = 0;

				if (segmentIndex >= segments.size()) {
					trainingFinished = true;
					showUploadProgress();
					// The return skips updateLabels, which would index segments one past its end.
					return;
				} else {
					playPauseButton.setImageResource(R.drawable.training_video_pause);
					startRest(40);

					// After moving on, the finished segment's path is added to VideoCacheManager,
					// where onRestFinished and prepareDataSource check for it before loading.
					if (!VideoCacheManager.getInstance().contains(segments.get(segmentIndex - 1).getVideopath())) {
						VideoCacheManager.getInstance().add(segments.get(segmentIndex - 1).getVideopath());
					}
				}
			} else {
				playPauseButton.setImageResource(R.drawable.training_video_pause);
				startRest(Integer.parseInt(segments.get(segmentIndex).getRest_pregroup()));
			}
		} else {
			// The next loop of the same group replays the already loaded video without preparing
			// it again.
			player.start();
		}

		updateLabels();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("onCreate");
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_training_2);
		sessionManager = AppPreferences.getInstance(this);
		// CODE_CAMERA gates setup; onRequestPermissionsResult repeats the same setup when the
		// grant arrives later.
		PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_CAMERA,
				new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted(int requestCode) {
						loadIntentExtras();
						bindViews();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("onDestroy");
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (countdownPlayer != null) {
			countdownPlayer.stop();
			countdownPlayer.release();
			countdownPlayer = null;
		}
		if (captureHandler != null) {
			// Clears the capture loop, pending upload retries and the countdown UI step posted on
			// this handler.
			captureHandler.removeCallbacksAndMessages(null);
		}
		if (restCountdown != null) {
			restCountdown.pause();
			restCountdown = null;
		}

	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Logger.debug("onError 视频播放错误");
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Logger.error("onError MediaPlayer后台服务死了");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Logger.error("未知错误");
			break;
		}
		// Returning false makes MediaPlayer call onCompletion, so an error counts as a finished
		// play and advances the loop counters.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {// 视频解码太复杂
			Logger.debug("MEDIA_INFO_VIDEO_TRACK_LAGGING ->视频解码太复杂");
			break;
		}
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
			Logger.debug("MEDIA_INFO_BAD_INTERLEAVING ->交错");
			break;
		}
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
			Logger.debug("MEDIA_INFO_NOT_SEEKABLE ->没有进度信息");
			break;
		}
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
			Logger.debug("MEDIA_INFO_METADATA_UPDATE ->元数据更新");
			break;
		}
		}
		// Info events are only logged; returning false leaves them unhandled.
		return false;
	}

	@Override 
	protected void onPause() {
		super.onPause();
		Logger.debug("onPause");
		// Marks that the next surfaceCreated is a return rather than the first start, once the
		// video is prepared; a pause before that (the permission dialog) still lets it load.
		pausedInBackground = prepared;
		// playing is true here only after startPlayback has created countdownPlayer. If the
		// countdown is still sounding, only the sound is paused, since the video has not started
		// yet.
		if (playing) {
			if (countdownPlayer.isPlaying()) {
				countdownPlayer.pause();
			} else {
				pausePlayback();
			}
		}
		if (restCountdown != null) {
			restCountdown.stop();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Logger.debug("SurfaceView视频准备完毕");
		// Reached after prepareAsync in surfaceCreated and after the prepare in onRestFinished.
		prepared = true;

		startPlayback();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Logger.debug("进度条发生更改");
		if (fromUser) {
			// progress is passed to seekTo as a position in milliseconds.
			mediaPlayer.seekTo(progress);
			if (playing) {
				startPlayback();
				captureHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override 
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults,
				new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted(int requestCode) {
						// A storage grant that arrives here only shows the surface, while a grant
						// inside onClick also hides the prepare layout.
						if (requestCode == PermissionUtils.CODE_STORAGE) {
							surfaceView.setVisibility(View.VISIBLE);
						} else if (requestCode == PermissionUtils.CODE_CAMERA) {
							// Runs the same setup as the immediate grant in onCreate.
							loadIntentExtras();
							bindViews();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("onResume");
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		Logger.debug("Seek Completion 进度完成");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.debug("触碰进度条");
		// Pauses while the user drags; onStopTrackingTouch resumes playback.
		pausePlayback();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (restCountdown != null) {
			// Pauses the rest timer when the screen is no longer visible, after onPause has
			// already stopped it.
			restCountdown.pause();
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Logger.debug("离开进度条");
		startPlayback();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		Logger.debug("onVideoSizeChanged视频大小发生改变" + width + height);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		Logger.debug("SurfaceView改变");
		Logger.debug("surfaceChanged width: " + width + ", height: " + height);
		// Records the new surface size before any resize, so adjustSurfaceSize keeps it when the
		// ratios match.
		surfaceWidth = width; surfaceHeight = height;
		if (mediaPlayer != null) {
			// Video sizes are 0 until a video is loaded, so resizing waits until then.
			if (mediaPlayer.getVideoWidth() != 0
					&& mediaPlayer.getVideoHeight() != 0) {
				adjustSurfaceSize(mediaPlayer.getVideoWidth(),
						mediaPlayer.getVideoHeight());
			}
			// Attaches the player to this holder again each time the surface changes.
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The videos are local files, downloaded before this screen opens, so no network is needed.
		Logger.debug("SurfaceView创建");
		// Records the view's current size at creation as the starting surface size.
		surfaceWidth = surfaceView.getWidth();
		surfaceHeight = surfaceView.getHeight();
		Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
		mediaPlayer.setDisplay(holder);
		// pausedInBackground is false until an onPause after the video is prepared, so the data
		// source is set and prepared once; onPrepared then calls startPlayback.
		if (!pausedInBackground) {
			// Prepare data only for first time
			prepareDataSource();
			try {
				mediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else {
			// On return, what resumes depends on which overlay is showing: the exit prompt, a
			// rest, the countdown or plain playback.
			if (exitPromptLayout.getVisibility() == View.VISIBLE) {
				// video not playing
				startPlayback();
				// startPlayback re-sizes the surface and pausePlayback then leaves the video
				// paused behind the prompt.
				pausePlayback();
			} else if (restLayout.getVisibility() == View.VISIBLE) {
				// The rest timer that onPause stopped is ticked again so the rest continues.
				restCountdown.tickNow();
			} else if (previewImage.getVisibility() == View.VISIBLE) {
				// The countdown that onPause paused plays on and hands over to the video itself.
				countdownPlayer.start();
			} else {
				// A return during normal playback hides the prepare layout and resumes the video.
				prepareLayout.setVisibility(View.GONE);
				startPlayback();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nothing is released here; the players are released in onDestroy.
		Logger.debug("SurfaceView销毁");
	}
}
