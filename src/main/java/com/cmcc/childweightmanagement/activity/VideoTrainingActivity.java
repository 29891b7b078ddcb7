/*
 * Plays a training plan's segment videos full screen, looping each one a set number of times per
 * group, with timed rests between groups and segments, then opens an ending screen. Granting the
 * storage permission makes the SurfaceView visible, which fires surfaceCreated; that sets the
 * current segment's path and prepares the player, and onPrepared calls startPlayback, which on its
 * first run plays a countdown sound chained into the video. onCompletion counts loops, groups and
 * segments, and either replays the video, starts a RestTimer, or finishes. The RestTimer's end
 * calls reloadVideo for the current segmentIndex. onPause and surfaceCreated use the prepared,
 * paused and playing flags to resume whichever stage was interrupted.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseActivity;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.fragment.TrainingEndingFragment;
import com.cmcc.childweightmanagement.util.CountdownTimer;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.VideoCacheManager;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.view.TasksCompletedView;

import java.io.IOException;
import java.util.ArrayList;

public class VideoTrainingActivity extends BaseActivity implements OnBufferingUpdateListener,
        OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback,
        OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    //声明一个MediaPlayer对象
    private MediaPlayer mediaPlayer;
    //声明SurfaceView对象
    private SurfaceView surfaceView;
    //SurfaceHolder
    private SurfaceHolder surfaceHolder;

    /**
     * Covers the video with the segment's thumbnail while the countdown sound plays;
     * surfaceCreated checks its visibility to tell that a countdown was interrupted.
     */
    private ImageView thumbnailView;

    /**
     * Hidden while the countdown plays and shown 160 ms after the countdown sound completes.
     */
    private RelativeLayout operationLayout;
    private ImageView playPauseButton;

    /**
     * Exit or continue choice, shown only when a playing video is paused with the play/pause
     * button.
     */
    private LinearLayout exitOrContinueLayout;

    /**
     * Visible while a RestTimer runs; surfaceCreated checks its visibility to tell that a rest was
     * interrupted.
     */
    private RelativeLayout restLayout;

    /**
     * Rest ring, set to 100 when a rest starts and redrawn on each tick.
     */
    private TasksCompletedView progressBar;


    /**
     * Shows the current group out of the segment's group count, e.g. "2/3".
     */
    private TextView groupNumText;
    private TextView segmentNameText;
    //视频的宽度
    private int videoWidth;
    //视频的高度
    private int videoHeight;
    //SurfaceView的宽度
    private int surfaceWidth;
    //SurfaceView的高度
    private int surfaceHeight;
    //是否准备好了
    private boolean prepared = false;
    //是否正在播放
    private boolean playing = false;
    //是否是恢复播放
    private boolean paused = false;
    //是否播放完毕
    private boolean completed = false;
    /**
     * Each segment gives a video path, thumbnail and name, plus group_num and loops_pregroup as
     * numeric strings that are parsed with Integer.parseInt.
     */
    private ArrayList<TrainingSegment> segments = new ArrayList<>();
    private TrainingPlan trainingPlan;
    /**
     * Finished plays of the current video within the current group; reset to 0 when it reaches
     * loops_pregroup.
     */
    private int loopCount = 0;
    /**
     * Finished groups within the current segment; reset to 0 when it reaches group_num and
     * segmentIndex advances.
     */
    private int groupCount = 0;
    private int segmentIndex = 0;
    /**
     * A new timer is made for each rest; onPause and onDestroy pause it.
     */
    private RestTimer restTimer;
    /**
     * 0 until the countdown sound has been started once, then -1, so only the first startPlayback
     * plays the countdown and later calls start the video directly.
     */
    private int countdownState = 0;
    private MediaPlayer countdownPlayer;
    /**
     * Message 0 only re-posts itself every second; startPlayback starts the chain, and
     * pausePlayback and onDestroy remove it.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_training);
        // Has to run before initViews, which calls updateSegmentInfo and so indexes segments.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // Both players are released to free their native resources, and the handler and rest timer
        // are stopped so no callback reaches the views after destroy.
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
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (restTimer != null) {
            restTimer.pause();
            restTimer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
        // With paused true, a later surfaceCreated resumes instead of setting the data source and
        // preparing again. It is set only once the video is prepared, so a pause before that (the
        // permission dialog) still lets surfaceCreated load it.
        paused = prepared;
        if (playing) {
            // During the countdown only the countdown sound plays; surfaceCreated starts it again.
            if (countdownPlayer.isPlaying()) {
                countdownPlayer.pause();
            } else {
                pausePlayback();
            }
        }
        if (restTimer != null) {
            restTimer.pause();
        }
    }

    private void readIntentExtras() {
        // getParcelableArrayListExtra returns null when the extra is missing, and
        // updateSegmentInfo would then throw a NullPointerException.
        segments = getIntent().getParcelableArrayListExtra("trainingSegmentList");
        trainingPlan = getIntent().getParcelableExtra("trainingPlan");
    }

    /**
     * 初始化函数
     */
    private void initViews() {
        surfaceView = this.findViewById(R.id.surface_video);

        operationLayout = this.findViewById(R.id.layout_operation);
        playPauseButton = this.findViewById(R.id.btn_play_pause);

        exitOrContinueLayout = this.findViewById(R.id.layout_exit_or_continue);
        exitOrContinueLayout.setVisibility(View.GONE);

        playPauseButton.setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);

        restLayout = this.findViewById(R.id.layout_rest_time);
        progressBar = this.findViewById(R.id.time_progress_bar);
        findViewById(R.id.btn_exit_rest).setOnClickListener(this);

        thumbnailView = this.findViewById(R.id.image_preview);
        groupNumText = this.findViewById(R.id.tv_group_num);
        segmentNameText = this.findViewById(R.id.tv_segment_name);
        // Fills the group and segment labels before any playback starts.
        updateSegmentInfo();

        //surface绑定
        surfaceHolder = surfaceView.getHolder();
        //surface添加回调
        surfaceHolder.addCallback(this);

        // Fixes the surface buffer at screen size; adjustSurfaceSize later sets the view's layout
        // size to the video's aspect ratio.
        surfaceHolder.setFixedSize(ViewUtils.getScreenWidth(this), ViewUtils.getScreenHeight(this));

        //创建一个视频播放器
        mediaPlayer = new MediaPlayer();


        //设置播放监听
        mediaPlayer.setOnCompletionListener(this);
        //设置错误信息监听
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // A GONE SurfaceView has no surface, so hiding it here holds back surfaceCreated, and with
        // it the first load, until the storage permission is granted.
        surfaceView.setVisibility(View.GONE);
        // onRequestPermissionsResult shows the surface in the same way when the grant comes back
        // through the permission result.
        PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateSegmentInfo() {
        // Example: groupCount 1 with group_num "3" gives "2/3 " plus the group string;
        // segmentIndex 0 of four segments gives "1/4 " plus the name. A non-numeric group_num
        // throws NumberFormatException.
        groupNumText.setText((groupCount + 1) + "/" + Integer.parseInt(segments.get(segmentIndex).getGroup_num()) + " " + getString(R.string.group));
        segmentNameText.setText((segmentIndex + 1) + "/" + segments.size() + " " + segments.get(segmentIndex).getName());
    }

    //******************************************************Video*********************************************************************************************

    private void prepareCountdown() {
        // A new player loads the countdown asset synchronously, so it is ready to start when this
        // returns.
        countdownPlayer = new MediaPlayer();
        AssetManager am = getAssets();
        try {
            AssetFileDescriptor fileDescriptor = am.openFd("countdown321.wma");
            countdownPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            countdownPlayer.prepare();
            countdownPlayer.setLooping(false);
            // When the sound ends, waits 160 ms, then removes the thumbnail and brings back the
            // controls.
            countdownPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            thumbnailView.setVisibility(View.GONE);
                            operationLayout.setVisibility(View.VISIBLE);
                        }
                    }, 160);
                }
            });
            // Chains the video to start by itself when the countdown sound completes, so
            // startPlayback doesn't start mediaPlayer on this path; setNextMediaPlayer needs
            // mediaPlayer prepared, which holds when the call comes through onPrepared.
            countdownPlayer.setNextMediaPlayer(mediaPlayer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showThumbnailAndStartCountdown() {
        // Loads the current segment's thumbnail over the surface and hides the controls for the
        // length of the countdown.
        ViewUtils.loadImage(segments.get(segmentIndex).getThumbnail(), thumbnailView);
        thumbnailView.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.GONE);
        countdownPlayer.start();
    }

    /**
     * Ends a rest, whether the timer ran out or btn_exit_rest skipped it, and loads the video for
     * the current segmentIndex, which onCompletion may already have moved to the next segment.
     */
    private void reloadVideo() {
        restLayout.setVisibility(View.GONE);
        restTimer.pause();
        try {
            // reset returns the player to the idle state, which setDataSource requires after a
            // clip has already been loaded.
            mediaPlayer.reset();
            // The path is removed from VideoCacheManager before it is loaded; onCompletion adds a
            // segment's path back once all of its groups are done.
            if (VideoCacheManager.getInstance().contains(segments.get(segmentIndex).getVideopath())) {
                VideoCacheManager.getInstance().remove(segments.get(segmentIndex).getVideopath());
            }
            mediaPlayer.setDataSource(segments.get(segmentIndex).getVideopath());
            // Synchronous prepare; each exception below is only printed, which leaves the rest
            // overlay hidden and no clip loaded.
            mediaPlayer.prepare();//进行缓冲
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
     * 设置播放视频源
     */

    public void setVideoSource() {
        // Called only from surfaceCreated on the first load, while the player is still idle, so no
        // reset is needed; surfaceCreated calls prepareAsync afterwards.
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


    /*
	 * 开始播放
	 */
    public void startPlayback() {
        Logger.debug("playVideo");
        if (mediaPlayer != null) {

            // The dimensions are read after prepare; if both are 0, adjustSurfaceSize takes
            // neither branch and keeps the current surface size.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            Logger.debug("videoWidth:" + videoWidth + "    videoHeight:" + videoHeight);

            adjustSurfaceSize(videoWidth, videoHeight);
            // First run only: the video waits for the countdown sound, through the chaining in
            // prepareCountdown.
            if (countdownState == 0) {
                prepareCountdown();
                showThumbnailAndStartCountdown();
                countdownState = -1;
            } else {
                mediaPlayer.start();
            }
            // playing is set on the countdown path too, so onPause checks countdownPlayer to tell
            // which of the two players is sounding.
            playing = true;
            completed = false;
            playPauseButton.setImageResource(R.drawable.training_video_play);
            handler.sendEmptyMessage(0);
        }

    }

    /*
    * 暂停播放
    */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            // Pauses only the video player; onPause pauses the countdown player separately.
            mediaPlayer.pause();
            playing = false;
            handler.removeMessages(0);
            playPauseButton.setImageResource(R.drawable.training_video_pause);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A storage grant reported here shows the surface, which fires surfaceCreated and starts
        // the first load.
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                switch (requestCode) {
                    case PermissionUtils.CODE_STORAGE:
                        surfaceView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.debug("进度条发生更改");
        // Only user drags seek, with progress passed to seekTo as milliseconds.
        // onStartTrackingTouch has already paused, so playing is normally false during a drag, and
        // onStopTrackingTouch does the restart.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
            if (playing) {
                startPlayback();
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("触碰进度条");
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("离开进度条");
        startPlayback();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_pause:
                // A tap while nothing plays, such as during a rest, is ignored; otherwise playback
                // pauses and the exit or continue choice appears.
                if (playing) {
                    exitOrContinueLayout.setVisibility(View.VISIBLE);
                    pausePlayback();
                }
                break;
            case R.id.btn_exit:
                finish();
                break;
            case R.id.btn_exit_rest:
                // Skips the rest early by loading the video now.
                reloadVideo();
                break;
            case R.id.btn_continue:
                // The continue button only shows after a video was playing, so countdownState is
                // already -1 and startPlayback starts the video at once.
                exitOrContinueLayout.setVisibility(View.GONE);
                startPlayback();
                break;
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("onError 视频播放错误");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.error("onError MediaPlayer后台服务死了");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.error("未知错误");
                break;
        }
        // Returning false makes MediaPlayer call onCompletion, so a playback error is counted as
        // one finished loop.
        return false;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {

            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:

                Logger.debug("MEDIA_INFO_NOT_SEEKABLE ->没有进度信息");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Logger.debug("MEDIA_INFO_BAD_INTERLEAVING ->交错");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Logger.debug("MEDIA_INFO_METADATA_UPDATE ->元数据更新");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Logger.debug("MEDIA_INFO_VIDEO_TRACK_LAGGING ->视频解码太复杂");
                break;
        }
        // Info events are only logged; returning false reports them as not handled.
        return false;
    }

    /**
     * 视频播放完毕回调
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        Logger.debug("SurfaceView视频播放完毕");
        completed = true;
        loopCount++;
        // Example: with loops_pregroup "3" and group_num "2", the video plays three times, a 30 s
        // rest follows, three more plays follow, and then segmentIndex advances with a 40 s rest.
        if (loopCount >= Integer.parseInt(segments.get(segmentIndex).getLoops_pregroup())) {
            loopCount = 0;
            groupCount++;
            // playing is cleared so that onPause during the rest doesn't pause the player; the
            // rest timer is paused instead.
            playing = false;
            if (groupCount >= Integer.parseInt(segments.get(segmentIndex).getGroup_num())) {
                segmentIndex++;
                groupCount = 0;
                if (segmentIndex >= segments.size()) {
                    // After the last group of the last segment, closes this screen and opens the
                    // ending fragment with the plan; the return skips the label update below.
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("trainingPlan", trainingPlan);
                    IOCFragmentActivity.startFragmentByClass(getActivity(), TrainingEndingFragment.class, bundle);
                    return;
                }
                playPauseButton.setImageResource(R.drawable.training_video_pause);
                // A 40 s rest between segments; the rest's end loads the new segment through
                // reloadVideo.
                startRest(40);
                // segmentIndex - 1 is the segment just finished; setVideoSource and reloadVideo
                // take its path back out before loading it.
                if (!VideoCacheManager.getInstance().contains(segments.get(segmentIndex - 1).getVideopath())) {
                    VideoCacheManager.getInstance().add(segments.get(segmentIndex - 1).getVideopath());
                }
            } else {
                playPauseButton.setImageResource(R.drawable.training_video_pause);
                // A 30 s rest between groups; reloadVideo then loads the same segment again.
                startRest(30);
            }
        } else {
            // Another loop within the group replays the already loaded clip; start after playback
            // completes plays it from the beginning.
            player.start();
        }
        // Refreshes the labels, which show the next segment when segmentIndex has just advanced.
        updateSegmentInfo();
    }

    /**
     * 视频资源加载完毕时候回调这个方法
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.debug("SurfaceView视频准备完毕");
        // Once prepared is true, onPause sets paused, so later surface recreations resume instead
        // of loading again.
        prepared = true;
        startPlayback();

    }


    /**
     * 视频seek完成回调
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.debug("Seek Completion 进度完成");
    }

    /**
     * 如果视频的大小发生改变时回调
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug("onVideoSizeChanged视频大小发生改变" + width + height);

    }

    /**
     * Video视频显示大小更改
     */
    private void adjustSurfaceSize(int width, int height) {
        Logger.debug("videoWidth: " + width + ", videoHeight: " + height);
        Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
        Logger.debug("screenWidth: " + ViewUtils.getScreenWidth(this) + ",ScreenHeight:" + ViewUtils.getScreenHeight(this));
        int screenWidth = ViewUtils.getScreenWidth(this);
        int screenHeight = ViewUtils.getScreenHeight(this);
        // The cast requires the SurfaceView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // Compares cross-products instead of ratios. Example: a 1280x720 video on a 1080x2340
        // screen gives 2,995,200 > 777,600, so width 1080 and height 1080*720/1280 = 607 after
        // integer truncation. Equal aspect ratios take neither branch and keep surfaceWidth and
        // surfaceHeight from surfaceCreated or surfaceChanged.
        if (width * screenHeight > height * screenWidth) {
            //宽比例比较大
            surfaceHeight = screenWidth * height / width;
            surfaceWidth = screenWidth;
        } else if (width * screenHeight < height * screenWidth) {
            //高比例比较大,宽必须重新计算
            surfaceWidth = screenHeight * width / height;
            surfaceHeight = screenHeight;
        }
        params.width = surfaceWidth;
        params.height = surfaceHeight;
        Logger.debug("params.width: " + params.width + ", params.height: " + params.height);
        surfaceView.setLayoutParams(params);
    }


    /*****************************************************************surfaceview事件监听*****************************************************************/
    /**
     * SurfaceHolder被修改的时候回调
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.debug("SurfaceView改变");
        Logger.debug("surfaceChanged width: " + width + ", height: " + height);
        // The new size is recorded first, so it is what adjustSurfaceSize keeps if the aspect
        // ratios match.
        surfaceWidth = width;
        surfaceHeight = height;
        if (mediaPlayer != null) {
            // Only refits once the video's size is known; before prepare both dimensions are 0.
            if (mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0) {
                adjustSurfaceSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
            // Reattaches the display so frames go to the current holder.
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * SurfaceHolder被创建的时候回调
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The videos are local files, downloaded before this screen opens, so no network is needed.
        Logger.debug("SurfaceView创建");
        surfaceWidth = surfaceView.getWidth();
        surfaceHeight = surfaceView.getHeight();
        Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
        // The display is attached before any prepare, so the first frames go to this surface.
        mediaPlayer.setDisplay(holder);
        // paused is false on the first creation, so the video is loaded here; prepareAsync ends in
        // onPrepared and startPlayback.
        if (!paused) {
            setVideoSource();
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (restLayout.getVisibility() == View.VISIBLE) {
            // During a rest the timer that onPause stopped counts on, and its end loads the video.
            restTimer.tickNow();
        } else if (thumbnailView.getVisibility() == View.VISIBLE) {
            // The countdown that onPause paused plays on and hands over to the video itself.
            countdownPlayer.start();
        } else {
            // The video itself was paused, so it restarts directly; countdownState is -1 here, so
            // there is no countdown.
            startPlayback();
        }
    }

    /**
     * SurfaceHolder被销毁的时候回调
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("SurfaceView销毁");
    }

    /**
     * Example: startRest(30) draws a full ring labelled "30秒" and runs a 30,000 ms timer with
     * 1,000 ms ticks.
     */
    private void startRest(int duration) {
        Logger.debug("haveARest");
        restLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(100, duration + "秒");
        restTimer = new RestTimer(duration * 1000L, 1000);
        restTimer.setRemainingMillis(duration * 1000L);
        restTimer.start();
    }

    /**
     * An inner class, so its callbacks draw on this activity's progressBar and call reloadVideo.
     */
    class RestTimer extends CountdownTimer {

        public RestTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished, int progress) {
            // Draws 100 minus the timer's progress, labelled with the whole seconds left; 12,500
            // ms left shows "12秒".
            progressBar.setProgress(100 - progress, millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // The rest's end loads the video for the current segmentIndex.
            reloadVideo();
        }
    }
}
