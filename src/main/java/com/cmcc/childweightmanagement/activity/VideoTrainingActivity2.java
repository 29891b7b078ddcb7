/*
 * Runs a full-screen guided exercise session: it plays a list of training segment videos on a
 * SurfaceView, repeats each clip a set number of loops per group and a set number of groups, shows
 * a rest countdown between groups and segments, snaps one camera frame per segment about halfway
 * through, and then uploads those frames. Control starts with the camera permission
 * (readIntentExtras then initViews), then the start button's storage permission, which shows the
 * surface. surfaceCreated loads the clip, onPrepared calls playVideo, and onCompletion moves the
 * loop, group and segment counters. RestCountDownTimer.onFinish calls prepareVideo to reload the
 * clip, and progressHandler polls every 500 ms to decide when to take the snapshot.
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
import com.cmcc.childweightmanagement.util.CountdownTimer;
import com.cmcc.childweightmanagement.util.DateUtils;
import com.cmcc.childweightmanagement.util.ImageUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StorageUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.util.VideoCacheManager;
import com.cmcc.childweightmanagement.fragment.TrainingEndingFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.view.CameraView;
import com.cmcc.childweightmanagement.view.TasksCompletedView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>功能描述：SurfaceView 实现的视频播放</p>
 */
public class VideoTrainingActivity2 extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * View fields stay null until initViews runs after the camera permission is granted, so any
     * callback that touches them assumes that step has happened.
     */
    private SurfaceView surfaceView;
    private RelativeLayout operationLayout;
    private LinearLayout exitOrContinueLayout;
    private RelativeLayout restLayout;
    private TasksCompletedView restProgressBar;
    private RelativeLayout prepareLayout;
    private RelativeLayout notUploadingLayout;
    private RelativeLayout uploadingLayout;
    private ImageView uploadingImage;
    private TextView uploadingText;
    private LinearLayout uploadFailedLayout;
    private ImageView playPauseButton;
    private ImageView previewImage;
    private TextView groupNumText;
    private TextView segmentNameText;

    /**
     * One MediaPlayer is created in initViews and reused for every segment; prepareVideo resets it
     * and gives it a new data source instead of making a new player.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private MediaPlayer prepareSoundPlayer;
    /**
     * Created fresh by each startRest call; prepareVideo, onStop and onDestroy pause it, and
     * onPause stops it.
     */
    private RestCountDownTimer restTimer;

    /**
     * prepared becomes true at the first onPrepared and is never cleared; playing tracks whether
     * the video or its countdown has been started and not paused; wasPaused copies prepared in
     * onPause so surfaceCreated can tell a resume from a first load.
     */
    private boolean prepared = false;
    private boolean playing = false;
    private boolean wasPaused = false;
    private boolean segmentEnded = false;

    /**
     * Video size comes from the player in playVideo; surface size comes from surfaceCreated and
     * surfaceChanged and is overwritten by fitVideoToScreen.
     */
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Replaced in readIntentExtras by the list from the Intent; every index into it uses
     * segmentIndex, which onCompletion moves forward.
     */
    private ArrayList<TrainingSegment> segments = new ArrayList<TrainingSegment>();
    private int loopCount = 0;//记录当前组的循环次数
    private int groupCount = 0;//记录当前片段中第几组
    private int segmentIndex = 0;//记录当前到了第几个片段
    private int countdownState = 0;//记录321准备声音的播放状态：0未播放，-1已开始播放

    private boolean allSegmentsDone = false;//所有片段是否已经完成

    private AppPreferences userSession;
    private TrainingPlan trainingPlan;
    private CameraView cameraView;

    /**
     * 用于缓存每个片段的一张图片的绝对路径
     */
    private Map<Integer, String> savedImagePaths;

    /**
     * 训练开始的时间，用于拍照图片名称
     */
    private String sessionTime;

    /* TRICK 没办法，只好缓存一下最后一个位图 */
    private Bitmap lastBitmap;

    /**
     * Message 0 polls playback every 500 ms while a segment is current. playVideo starts the poll,
     * pauseVideo and onDestroy remove it, and each message reposts itself. It also checks whether
     * the current segment still needs its snapshot.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Once onCompletion moves segmentIndex past the last segment, the poll stops
                    // reposting and ends by itself.
                    if (segmentIndex < segments.size()) {
                        this.sendEmptyMessageDelayed(0, 500);
                        Logger.debug(mediaPlayer.getCurrentPosition() + "/" + mediaPlayer.getDuration());
                        // 片段进行到一半后，为该片段拍摄一张照片
                        if (savedImagePaths != null && StringUtils.isEmpty(savedImagePaths.get(segmentIndex))
                                && groupCount >= Integer.parseInt(segments.get(segmentIndex).getGroup_num()) / 2
                                && loopCount >= Integer.parseInt(segments.get(segmentIndex).getLoops_pregroup()) / 2) {
                            // Snapshot is due when no path is stored for this index yet and both
                            // counters reach half of their targets, using integer division. With
                            // group_num "4" and loops_pregroup "6", that means groupCount >= 2 and
                            // loopCount >= 3. With "1" and "1", both halves are 0, so the first
                            // tick captures. Files go into a folder named after sessionTime, as
                            // <id>_<position>_<millis>.jpg.
                            String picPath = StorageUtils.getPicturePath() + sessionTime + "/" + segments.get(segmentIndex).getId() + "_" + mediaPlayer.getCurrentPosition() + "_" +
                                    System.currentTimeMillis() + ".jpg";
                            // The path is stored before the capture finishes, so later ticks see
                            // this index as done and never capture it a second time, even if
                            // saving the file fails.
                            savedImagePaths.put(segmentIndex, picPath);
                            captureFrame(picPath);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shows the rest overlay with a full ring and the seconds label, then counts down in
     * one-second steps. For example, startRest(40) builds a 40000 ms timer that ticks every 1000
     * ms, and onTick redraws the ring as 100 minus the elapsed percent.
     */
    private void startRest(int onceRestSeconds) {
        Logger.debug("haveARest");
        restLayout.setVisibility(View.VISIBLE);
        restProgressBar.setProgress(100, onceRestSeconds + "秒");
        // Each rest builds a new timer and drops the reference to any earlier one without pausing
        // it.
        restTimer = new RestCountDownTimer(onceRestSeconds * 1000L, 1000L);
        restTimer.setRemainingMillis(onceRestSeconds * 1000L);
        restTimer.start();
    }

    /**
     * 根据视频尺寸调整显示尺寸
     *
     * @param videoWidth
     * @param videoHeight
     */
    private void fitVideoToScreen(int videoWidth, int videoHeight) {
        Logger.debug("videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
        Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
        Logger.debug("screenWidth: " + ViewUtils.getScreenWidth(this) + ",ScreenHeight:" + ViewUtils.getScreenHeight(this));
        // Get the dimensions of the device's screen
        int screenWidth = ViewUtils.getScreenWidth(this);
        int screenHeight = ViewUtils.getScreenHeight(this);

        // Get the SurfaceView layout parameters
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

        // Cross-multiplying compares aspect ratios without division. With a 1920x1080 screen and a
        // 640x480 video, 640*1080 = 691200 is less than 480*1920 = 921600, so the second branch
        // gives width 1080*640/480 = 1440 and height 1080. A 1280x720 video gives two equal
        // products, so neither branch runs and the surface size from surfaceChanged is kept.
        if (videoWidth * screenHeight > videoHeight * screenWidth) {
            //缩放后的画面宽度为屏幕宽度
            surfaceHeight = screenWidth * videoHeight / videoWidth;
            surfaceWidth = screenWidth;
        } else if (videoWidth * screenHeight < videoHeight * screenWidth) {
            //缩放后的画面高度为屏幕高度
            surfaceWidth = screenHeight * videoWidth / videoHeight;
            surfaceHeight = screenHeight;
        }

        // Commit the layout parameters
        lp.width = surfaceWidth;
        lp.height = surfaceHeight;
        Logger.debug("params.width: " + lp.width + ", params.height: " + lp.height);
        surfaceView.setLayoutParams(lp);
    }

    /**
     * 调用CameraView的拍摄视频截图功能完成拍摄
     *
     * @param picPath
     */
    private void captureFrame(final String picPath) {
        // Takes a still from the camera preview in the camera's current orientation; the callback
        // keeps the bitmap in lastBitmap, saves it off the main thread, and restarts the preview.
        cameraView.takePicture(cameraView.getCameraOritation(), new CameraView.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                //保存并重启
                if (lastBitmap != null && !lastBitmap.isRecycled()) {
                    // Only one bitmap is held at a time: the previous one is recycled before the
                    // new one replaces it.
                    lastBitmap.recycle();
                    lastBitmap = null;
                }
                lastBitmap = bitmap;
                new ImageSaveTask(picPath).execute();
                cameraView.restartPreview();
            }
        });
    }

    /**
     * 读取Intent中的数据
     */
    private void readIntentExtras() {
        // Both extras must be present; initViews and later code index segments at once without
        // checking for null or empty.
        segments = getIntent().getParcelableArrayListExtra("trainingSegmentList");
        trainingPlan = getIntent().getParcelableExtra("trainingPlan");
        savedImagePaths = new HashMap<>();
        // Fixed once per activity, to the minute, so every snapshot of one session shares a folder
        // under the picture path.
        sessionTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd-HHmm");
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        this.surfaceView = (SurfaceView) this.findViewById(R.id.surface_video);
        operationLayout = (RelativeLayout) findViewById(R.id.layout_operation);
        playPauseButton = (ImageView) this.findViewById(R.id.btn_play_pause);
        exitOrContinueLayout = (LinearLayout) findViewById(R.id.layout_exit_or_continue);
        // Dialogs and overlays start hidden; their visibility is later used as state by
        // onBackPressed and surfaceCreated.
        exitOrContinueLayout.setVisibility(View.GONE);
        playPauseButton.setOnClickListener(this);
        this.findViewById(R.id.btn_exit).setOnClickListener(this);
        this.findViewById(R.id.btn_continue).setOnClickListener(this);

        restLayout = (RelativeLayout) this.findViewById(R.id.layout_rest_time);
        restProgressBar = (TasksCompletedView) this.findViewById(R.id.time_progress_bar);
        this.findViewById(R.id.btn_exit_rest).setOnClickListener(this);

        previewImage = (ImageView) this.findViewById(R.id.image_preview);
        groupNumText = (TextView) this.findViewById(R.id.tv_group_num);
        segmentNameText = (TextView) this.findViewById(R.id.tv_segment_name);
        prepareLayout = (RelativeLayout) this.findViewById(R.id.layout_prepare);
        this.findViewById(R.id.btn_start_training).setOnClickListener(this);

        notUploadingLayout = (RelativeLayout) this.findViewById(R.id.layout_not_uploading);
        notUploadingLayout.setVisibility(View.GONE);
        this.findViewById(R.id.btn_still_exit).setOnClickListener(this);
        this.findViewById(R.id.btn_not_exit).setOnClickListener(this);

        uploadingLayout = (RelativeLayout) this.findViewById(R.id.layout_uploading_log);
        uploadingLayout.setVisibility(View.GONE);
        uploadingImage = (ImageView) this.findViewById(R.id.image_view_uploading);
        uploadingText = (TextView) this.findViewById(R.id.tv_uploading);


        uploadFailedLayout = (LinearLayout) this.findViewById(R.id.ly_upload_failed_option);
        uploadFailedLayout.setVisibility(View.GONE);
        this.findViewById(R.id.btn_cancel_and_exit).setOnClickListener(this);
        this.findViewById(R.id.btn_upload_again).setOnClickListener(this);

        cameraView = (CameraView) findViewById(R.id.camera_view);
        // The camera runs next to the video only so captureFrame can grab preview frames;
        // continuous video focus keeps the preview sharp without focus requests.
        cameraView.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        cameraView.enableOrientationListener();
        cameraView.setBestPreviewSize();
        cameraView.setDefaultPreviewCallback();

        // Needs segments and the two text views, so it must follow readIntentExtras and the
        // lookups above.
        updateSegmentInfo();

        // 取得SurfaceHolder，通过SurfaceHolder显示视频
        surfaceHolder = surfaceView.getHolder();
        // 注册事件监听
        surfaceHolder.addCallback(this);
        // 设置分辨率（按照屏幕大小）
        surfaceHolder.setFixedSize(ViewUtils.getScreenWidth(this), ViewUtils.getScreenHeight(this));

        // Every playback callback is routed to this activity: prepared starts play, completion
        // advances the counters, and error and info only log.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        // The surface stays hidden until storage permission is granted, and showing it is what
        // triggers surfaceCreated. Until then the prepare screen shows the first segment's
        // thumbnail, and play/pause is disabled until the countdown ends.
        surfaceView.setVisibility(View.GONE);
        prepareLayout.setVisibility(View.VISIBLE);
        ViewUtils.loadImage(segments.get(segmentIndex).getThumbnail(), previewImage);
        previewImage.setVisibility(View.VISIBLE);
        playPauseButton.setEnabled(false);
    }

    private void updateSegmentInfo() {
        // Counters are zero-based and shown one-based. groupCount 0 with group_num "3" reads "1/3"
        // plus the group label; segmentIndex 1 of 4 segments reads "2/4" plus the segment name.
        groupNumText.setText((groupCount + 1) + "/" + Integer.parseInt(segments.get(segmentIndex).getGroup_num()) + " " + getString(R.string.group));
        segmentNameText.setText((segmentIndex + 1) + "/" + segments.size() + " " + segments.get(segmentIndex).getName());
    }

    /**
     * 准备视频播放前的321开始提示音
     */
    private void prepareCountdownSound() {
        // Loads the bundled countdown clip synchronously and starts it from its prepared listener.
        // Because mediaPlayer is set as its next player, the video begins as soon as the countdown
        // ends. On an IOException the trace is printed and the countdown never plays.
        prepareSoundPlayer = new MediaPlayer();
        //获取 assets 目录下的倒计时音频文件
        AssetManager assetMgr = this.getAssets();
        AssetFileDescriptor fileDescriptor;
        try {
            fileDescriptor = assetMgr.openFd("countdown321.mp3");
            prepareSoundPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            prepareSoundPlayer.prepare();
            prepareSoundPlayer.setLooping(false);
            // A short delay after the countdown ends hides the thumbnail and enables play/pause,
            // so the user can pause only once the video itself is running.
            prepareSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    progressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewImage.setVisibility(View.GONE);
                            playPauseButton.setEnabled(true);
                        }
                    }, 160);
                }
            });
            prepareSoundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // mediaPlayer must already be prepared for this chaining; playVideo, which calls this
            // method, runs from onPrepared.
            prepareSoundPlayer.setNextMediaPlayer(mediaPlayer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否上传，选择退出
     */
    private void checkUploadAndExit() {
        // Uploads only if at least half the segments, rounded up, have a snapshot path. With 5
        // segments, (5+1)/2 = 3 paths are needed; with 4 segments, 2. Otherwise the overlay asking
        // whether to leave without uploading appears.
        if (savedImagePaths != null && savedImagePaths.size() >= (segments.size() + 1) / 2) {
            startUpload();
        } else {
            notUploadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also the retry entry point from the failure options: it hides those options, resets the text
     * and animation, and sends again.
     */
    private void startUpload() {
        uploadingLayout.setVisibility(View.VISIBLE);
        uploadFailedLayout.setVisibility(View.GONE);
        uploadingText.setText(R.string.is_uploading_log);
        uploadingImage.setImageResource(R.drawable.anim_uploading_training);
        //获取动画实现播放
        AnimationDrawable uploadingAnim = (AnimationDrawable) uploadingImage.getDrawable();
        // The animation is started from the drawable just set, so the image resource must be an
        // animation-list or the cast fails.
        uploadingAnim.start();
        uploadCapturedImages();
    }

    /**
     * 上传整个训练课程所拍摄的截图
     */
    private void uploadCapturedImages() {
        // Only stored paths whose files exist are sent, because the map records a path before
        // ImageSaveTask has written it.
        List<File> imageFiles = new ArrayList<File>();
        if (savedImagePaths != null) {
            for (Integer index : savedImagePaths.keySet()) {
                File imageFile = new File(savedImagePaths.get(index));
                if (imageFile.exists()) {
                    imageFiles.add(imageFile);
                }
            }
            Logger.debug(imageFiles.size() + "!!!!");
        }
        // Completion is sent as "1" only when onCompletion passed the last segment, and as "0.5"
        // for any early exit.
        String completionPercent = allSegmentsDone ? "1" : "0.5";
        ApiRequest.insertVideoLog(this, userSession.getUserId(), userSession
                        .getUserPhone(), userSession.getStudentMark(), trainingPlan
                        .getId(), "", completionPercent,
                imageFiles.toArray(new File[imageFiles.size()]), new HttpCallback.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Success means resultCode 1 in the parsed response; any other code shows
                        // the failure options with a retry button.
                        int resultCode = (Integer) ResponseParser.parseMessage(result).get("resultCode");
                        if (resultCode == 1) {
                            uploadingImage.setImageResource(R.drawable.uploading_training_success);
                            uploadingText.setText(R.string.uploading_success);
                            // After one second with the success image showing, this screen closes
                            // and the ending screen opens with the same training plan.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    Bundle b = new Bundle();
                                    b.putParcelable("trainingPlan", trainingPlan);
                                    IOCFragmentActivity.startFragmentByClass(getActivity(), TrainingEndingFragment.class, b);
                                }
                            }, 1000);

                        } else {
                            uploadingImage.setImageResource(R.drawable.uploading_training_failed);
                            uploadingText.setText(R.string.uploading_failed);
                            uploadFailedLayout.setVisibility(View.VISIBLE);
                        }
                    }


                    @Override
                    public void onNetworkError() {
                        uploadingImage.setImageResource(R.drawable.uploading_training_failed);
                        uploadingText.setText(R.string.uploading_failed);
                        uploadFailedLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String ecode) {
                        uploadingImage.setImageResource(R.drawable.uploading_training_failed);
                        uploadingText.setText(R.string.uploading_failed);
                        uploadFailedLayout.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * 加载视频文件，准备播放
     */
    private void prepareVideo() {
        // Runs when a rest ends, either by the timer or by the skip button, so it hides the
        // overlay and pauses the timer to cover the skip case.
        restLayout.setVisibility(View.GONE);
        if (restTimer != null) {
            restTimer.pause();
        }
        try {
            if (mediaPlayer != null) {
                // reset() returns the player to idle, which setDataSource needs after a clip has
                // played.
                mediaPlayer.reset();
                // The path is removed from VideoCacheManager before it is loaded; onCompletion
                // adds it back once its segment is finished.
                if (VideoCacheManager.getInstance().contains(segments.get(segmentIndex).getVideopath())) {
                    VideoCacheManager.getInstance().remove(segments.get(segmentIndex).getVideopath());
                }
                mediaPlayer.setDataSource(segments.get(segmentIndex).getVideopath());
                mediaPlayer.prepare();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only by surfaceCreated on first load, where the player is still idle, so no reset is
     * needed before setDataSource.
     */
    public void setVideoDataSource() {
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
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启视频播放
     */
    public void playVideo() {
        Logger.debug("playVideo");
        if (mediaPlayer != null) {
            // 获取视频的宽度
            videoWidth = mediaPlayer.getVideoWidth();
            // 获取视频的高度
            videoHeight = mediaPlayer.getVideoHeight();
            Logger.debug("videoWidth:" + videoWidth + "    videoHeight:" + videoHeight);
            // 根据尺寸比例重新设置视频的宽度和高度
            fitVideoToScreen(videoWidth, videoHeight);
            // The first call plays the countdown, whose completion hands over to the video through
            // setNextMediaPlayer. Every later call, such as resuming after pause or after a rest,
            // starts the video at once.
            if (countdownState == 0) {
                prepareCountdownSound();
                countdownState = -1;
            } else {
                mediaPlayer.start();
            }
            playing = true;
            segmentEnded = false;
            playPauseButton.setImageResource(R.drawable.training_video_play);
            // Starts the 500 ms snapshot poll that pauseVideo removes.
            progressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        // Besides pausing, this swaps the button image and stops the snapshot poll, so no capture
        // is taken while paused.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playing = false;
            progressHandler.removeMessages(0);
            playPauseButton.setImageResource(R.drawable.training_video_pause);
        }
    }

    @Override
    public void onBackPressed() {
        // While playing, back behaves like the pause button. On the prepare screen it closes the
        // activity. In any other state, such as a rest or an upload, it does nothing.
        if (playing) {
            exitOrContinueLayout.setVisibility(View.VISIBLE);
            pauseVideo();
        } else if (prepareLayout.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_pause:
                Logger.debug("btn_play_pause");
                // The button only pauses; resuming goes through the continue button of the
                // exit-or-continue overlay that this shows.
                if (playing) {
                    exitOrContinueLayout.setVisibility(View.VISIBLE);
                    pauseVideo();
                }
                break;
            // Leaving mid-session goes through the upload check, so enough snapshots are sent
            // before closing.
            case R.id.btn_exit:
                exitOrContinueLayout.setVisibility(View.GONE);
                checkUploadAndExit();
                break;
            case R.id.btn_continue:
                exitOrContinueLayout.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.btn_exit_rest:
                // Skips the rest: prepareVideo pauses the rest timer and reloads the current clip.
                prepareVideo();
                break;
            case R.id.btn_start_training:
                // CODE_STORAGE must match the branch in onRequestPermissionsResult. Making the
                // SurfaceView visible creates its surface, and surfaceCreated then loads the first
                // video.
                PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        surfaceView.setVisibility(View.VISIBLE);
                        prepareLayout.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.btn_still_exit:
                // Leaves without uploading; btn_not_exit below instead hides the prompt and
                // resumes the video.
                finish();
                break;
            case R.id.btn_not_exit:
                notUploadingLayout.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.btn_cancel_and_exit:
                finish();
                break;
            // Reuses startUpload, so a retry sends the files that exist at that moment, including
            // any saved after the first try.
            case R.id.btn_upload_again:
                startUpload();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("SurfaceView视频播放完毕");
        // Each finished play is one loop. With loops_pregroup "3" and group_num "2", the first two
        // completions restart the clip, the third starts the per-group rest, and the sixth ends
        // the segment and starts the fixed 40-second rest.
        loopCount++;
        // Since onError returns false, a playback error also reaches this method and counts as a
        // loop.
        if (loopCount >= Integer.parseInt(segments.get(segmentIndex).getLoops_pregroup())) {
            loopCount = 0;
            groupCount++;
            playing = false;
            segmentEnded = true;
            // groupCount is reset only when moving to the next segment, so it is read against the
            // segment it belongs to.
            if (groupCount >= Integer.parseInt(segments.get(segmentIndex).getGroup_num())) {
                segmentIndex++;
                groupCount = 0;
                // After the last segment, the upload starts right away with completion "1", and
                // the early return skips updateSegmentInfo, which would index past the list.
                if (segmentIndex >= segments.size()) {
                    allSegmentsDone = true;
                    startUpload();
                    return;
                } else {
                    playPauseButton.setImageResource(R.drawable.training_video_pause);
                    // Between segments the rest is a fixed 40 seconds; between groups it is the
                    // segment's own rest_pregroup value.
                    startRest(40);
                    // segmentIndex has already moved on, so index minus one names the segment that
                    // just finished.
                    if (!VideoCacheManager.getInstance().contains(segments.get(segmentIndex - 1).getVideopath())) {
                        VideoCacheManager.getInstance().add(segments.get(segmentIndex - 1).getVideopath());
                    }
                }
            } else {
                playPauseButton.setImageResource(R.drawable.training_video_pause);
                startRest(Integer.parseInt(segments.get(segmentIndex).getRest_pregroup()));
            }
        } else {
            // Within a group the same prepared clip restarts at once, with no rest and no reload.
            mp.start();
        }
        // Refreshes the group and segment labels after the counters change, including during
        // rests.
        updateSegmentInfo();
    }

    /**
     * 设置屏幕
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
        // The title and status bar are removed after super.onCreate and before setContentView, the
        // order the window feature request needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        setContentView(R.layout.activity_video_training_2);
        userSession = AppPreferences.getInstance(this);
        // CODE_CAMERA must match the branch in onRequestPermissionsResult. Views and intent
        // data are set up only once this permission is granted, so until then the view fields and
        // segments are unset.
        PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                readIntentExtras();
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // Players are stopped and released and then nulled, so the null checks elsewhere skip
        // them.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (prepareSoundPlayer != null) {
            prepareSoundPlayer.stop();
            prepareSoundPlayer.release();
            prepareSoundPlayer = null;
        }
        // Clears both the snapshot poll and the delayed countdown runnable, which were posted on
        // the same handler.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (restTimer != null) {
            restTimer.pause();
            restTimer = null;
        }
    }

    /**
     * 通过onError()方法可以捕获到错误信息。 MediaPlayer播放不正确时，系统会自动调用onError()方法
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("onError 视频播放错误");
        // Only logs; returning false makes the player report completion afterward, so onCompletion
        // treats the failure as a finished loop.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.error("onError MediaPlayer后台服务死了");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.error("未知错误");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Logger.debug("MEDIA_INFO_VIDEO_TRACK_LAGGING ->视频解码太复杂");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Logger.debug("MEDIA_INFO_BAD_INTERLEAVING ->交错");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Logger.debug("MEDIA_INFO_NOT_SEEKABLE ->没有进度信息");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Logger.debug("MEDIA_INFO_METADATA_UPDATE ->元数据更新");
                break;
            default:
                break;
        }
        // Info events are only logged; returning false leaves them unhandled.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
        // wasPaused makes the next surfaceCreated resume the current state instead of loading the
        // video from scratch. It is set only once the video is prepared, so a pause before that
        // (the permission dialog) still lets surfaceCreated load it.
        wasPaused = prepared;
        // While the countdown is still sounding, only it is paused; otherwise the video is paused
        // and the snapshot poll stops.
        if (playing) {
            if (prepareSoundPlayer.isPlaying()) {
                prepareSoundPlayer.pause();
            } else {
                pauseVideo();
            }
        }
        // The rest timer is stopped here; on return, surfaceCreated calls tickNow if the rest
        // overlay is still showing.
        if (restTimer != null) {
            restTimer.stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("SurfaceView视频准备完毕");
        // Reached after prepareAsync on first load; from here playVideo sizes the surface and
        // starts the countdown or the video.
        prepared = true;
        playVideo();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.debug("进度条发生更改");
        // Only user drags seek; while playing, playback is started again and the poll message is
        // sent.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
            if (playing) {
                playVideo();
                progressHandler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                // The codes match the requests made in onCreate (CODE_CAMERA) and by the start button (CODE_STORAGE).
                if (requestCode == PermissionUtils.CODE_STORAGE) {
                    // Mirrors the start button's direct callback, but hides only the surface here
                    // and leaves the prepare layout alone.
                    surfaceView.setVisibility(View.VISIBLE);
                } else if (requestCode == PermissionUtils.CODE_CAMERA) {
                    readIntentExtras();
                    initViews();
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
    public void onSeekComplete(MediaPlayer mp) {
        Logger.debug("Seek Completion 进度完成");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("触碰进度条");
        // Pausing while the thumb is dragged, with playVideo on release, keeps playback from
        // running during the seek.
        pauseVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (restTimer != null) {
            restTimer.pause();
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("离开进度条");
        playVideo();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug("onVideoSizeChanged视频大小发生改变" + width + height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("SurfaceView改变");
        Logger.debug("surfaceChanged width: " + width + ", height: " + height);
        // The new surface size is recorded first, and the video is refitted only once the player
        // knows its size; it reports 0 before preparation.
        surfaceWidth = width;
        surfaceHeight = height;
        if (mediaPlayer != null) {
            if (mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0) {
                fitVideoToScreen(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The videos are local files, downloaded before this screen opens, so no network is needed.
        Logger.debug("SurfaceView创建");
        // View size at creation is only a starting value; fitVideoToScreen and surfaceChanged
        // replace it.
        surfaceWidth = surfaceView.getWidth();
        surfaceHeight = surfaceView.getHeight();
        Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
        mediaPlayer.setDisplay(holder);
        // First creation loads the clip asynchronously, and onPrepared starts play. After a pause,
        // the visible overlay decides what to restore instead.
        if (!wasPaused) {
            setVideoDataSource();
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // With the exit-or-continue dialog open, play then pause re-runs sizing and leaves the
            // video paused behind the dialog.
            if (exitOrContinueLayout.getVisibility() == View.VISIBLE) {
                playVideo();
                pauseVideo();
            } else if (restLayout.getVisibility() == View.VISIBLE) {
                // The rest countdown resumes from its stored time instead of reloading the clip.
                restTimer.tickNow();
            } else if (previewImage.getVisibility() == View.VISIBLE) {
                // The countdown that onPause paused plays on and hands over to the video itself.
                prepareSoundPlayer.start();
            } else {
                // No overlay is showing, so playback was running when paused and is resumed.
                prepareLayout.setVisibility(View.GONE);
                playVideo();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("SurfaceView销毁");
    }

    /**
     * Drives the rest ring: every tick redraws progress and seconds left, and finishing reloads
     * the current clip.
     */
    class RestCountDownTimer extends CountdownTimer {

        public RestCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            prepareVideo();
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // The percent given by the base timer is inverted so the ring shrinks. For example, 25
            // percent elapsed on a 40-second rest draws 75 with "30秒".
            restProgressBar.setProgress(100 - percent, (millisUntilFinished / 1000) + "秒");
        }

    }

    /**
     * Writes the bitmap to disk off the main thread; it reads lastBitmap when the background step
     * runs, not when the task is created.
     */
    class ImageSaveTask extends AsyncTask<Void, Void, Boolean> {

        private String imagePath;

        public ImageSaveTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The result is always true; no onPostExecute reads it.
            ImageUtils.saveBitmap(lastBitmap, imagePath, true);
            return true;
        }
    }
}
