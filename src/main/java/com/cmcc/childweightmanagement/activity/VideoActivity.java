/*
 * Plays one video on a SurfaceView with a title bar, a control bar, a seek bar and a fullscreen
 * toggle. The video path and a type come from the launching Intent; for type 2 the file is first
 * downloaded into the app's video folder once storage permission is granted, and the downloaded
 * local path replaces videoPath. The SurfaceView stays GONE until the file is ready, so making it
 * visible leads to surfaceCreated, which sets the data source and calls prepareAsync; onPrepared
 * then starts playback. A Handler tick refreshes the seek bar and time labels every second while
 * playing. The flags prepared, paused and pausedByUser decide whether a recreated surface prepares
 * again, resumes or stays paused.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseActivity;
import com.cmcc.childweightmanagement.util.FileDownloader2;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.StorageUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.io.IOException;

/**
 * 视频播放界面
 */
public class VideoActivity extends BaseActivity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
         View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String videoPath;// 要播放的视频的路径
    private MediaPlayer mediaPlayer;// 播放器
    /**
     * Current surface size in pixels, written by surfaceCreated and surfaceChanged and overwritten
     * by adjustSurfaceSize with the size it applies.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Video frame size read from the player in startPlayback; it stays 0 until playback first
     * starts.
     */
    private int videoWidth;
    private int videoHeight;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    // 上端布局
    private TextView backButton;
    private ImageView deleteButton;
    private FrameLayout titleLayout;


    private LinearLayout controlBar;

    private RelativeLayout videoLayout;//视频布局

    private ImageView fullscreenButton;//全屏按钮
    private ImageView controlButton; // 播放暂停按钮
    private SeekBar seekBar;// 进度条
    private LinearLayout progressLayout;
    private ProgressBar bufferProgress;
    private TextView bufferText;
    private TextView totalTimeText;// 视频总时长
    private TextView currentTimeText;// 视频已播放时长

    private boolean prepared = false;// 视频是否准备好
    private boolean playing = false;// 视频是否播放
    private boolean fullscreen = false;//大屏播放
    private boolean controlsVisible = true;// 控制栏是否显示
    private boolean pausedByUser = false;// If user has manually pressed pause
    private boolean completed = false;//判断是否播放完毕
    private boolean paused = false;//界面是否进入过onPause
    private boolean screenWasOn;

    private FileDownloader2 downloader;
    /**
     * Read from the Intent in readIntent, which also defaults it to 2; any other value plays
     * videoPath directly and shows the delete button.
     */
    private int type=2;//2表示网络视频,需先下载


    /**
     * 每秒更新progressbar
     */
    public Handler progressHandler = new Handler() {

        // Message 0 is the only tick. It reposts itself before it reads the player, so one message
        // keeps the loop alive until pausePlayback or onDestroy removes it. The seek bar max is
        // the duration in milliseconds, so its progress is a position in milliseconds, the unit
        // onProgressChanged passes to seekTo.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressHandler.sendEmptyMessageDelayed(0, 1000);// 1s后再发空消息
                    // 设置进度条进度
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    seekBar.setMax(mediaPlayer.getDuration());

                    currentTimeText.setText(formatTime(mediaPlayer
                            .getCurrentPosition()));
                    totalTimeText.setText(formatTime(mediaPlayer.getDuration()));

                    break;
            }
        }
    };

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    private String formatTime(long time) {
        // Minutes are not wrapped at 60, so 3,725,000 ms gives 62 minutes and 3725 % 60 = 5
        // seconds, shown as "62:05".
        return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * 调整Surface的大小
     * @param width  视频宽度
     * @param height 视频高度
     */
    private void adjustSurfaceSize(int width,int height){
        Logger.debug("videoWidth: " + width + ", videoHeight: " + height);
        Logger.debug("surfaceWidth: " + surfaceWidth + ", surfaceHeight: " + surfaceHeight);
        Logger.debug("screenWidth: " + ViewUtils.getScreenWidth(this) + ",ScreenHeight:"+ ViewUtils.getScreenHeight(this));
        // These locals hide the fields and start from the full screen size, not from the current
        // surface size.
        int surfaceWidth = ViewUtils.getScreenWidth(VideoActivity.this);
        int surfaceHeight = ViewUtils.getScreenHeight(VideoActivity.this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // Compares the aspect ratios by cross-multiplying, with no division. Example: a 1280x720
        // video on a 1080x1920 screen gives 1280*1920 = 2,457,600, which is more than 720*1080 =
        // 777,600, so the width stays 1080 and the height becomes 1080*720/1280 = 607.
        if (width * (surfaceHeight) > height * surfaceWidth) {
            // 如果video的宽高比比屏幕大,则以屏幕宽为标准,调整height
            surfaceHeight = (surfaceWidth * height / width);
            this.surfaceHeight = surfaceHeight;
            this.surfaceWidth = surfaceWidth;

        } else if (width * (surfaceHeight) < surfaceWidth * height) {
            //如果video的高比比屏幕大,则以屏幕高为标准,调整width
            surfaceWidth = (surfaceHeight * width / height);
            this.surfaceWidth = surfaceWidth;
            this.surfaceHeight = surfaceHeight;
        }
        params.width = this.surfaceWidth;
        params.height = this.surfaceHeight;
        Logger.debug("params.width: " + params.width + ", params.height: " + params.height);
        surfaceView.setLayoutParams(params);
    }

    private void readIntent(){
        // Must run before initViews, which reads type, videoPath and downloader inside its
        // permission callback.
        type=getIntent().getIntExtra("type",2);
        videoPath = getIntent().getStringExtra("videoPath");
        Logger.debug("videoPath:"+videoPath);
        downloader=FileDownloader2.getInstance();
    }

    private void initViews(){
        // 加载上端布局
        titleLayout= (FrameLayout) findViewById(R.id.layout_top_title);
        backButton = (TextView) findViewById(R.id.btn_back);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);

        //加载中间播放器
        surfaceView = (SurfaceView) findViewById(R.id.surface_video);
        videoLayout= (RelativeLayout) findViewById(R.id.layout_video);
        // 加载下端布局
        seekBar= (SeekBar) findViewById(R.id.seekbar);
        controlButton= (ImageView) findViewById(R.id.btn_video_control);

        progressLayout= (LinearLayout) findViewById(R.id.layout_progress);
        bufferProgress= (ProgressBar) findViewById(R.id.progress_buffer);
        bufferText= (TextView) findViewById(R.id.tv_buffer);

        fullscreenButton= (ImageView) findViewById(R.id.btn_fullscreen);
        totalTimeText= (TextView) findViewById(R.id.tv_total_time);
        currentTimeText= (TextView) findViewById(R.id.tv_current_time);

        controlBar= (LinearLayout) findViewById(R.id.layout_control_bar);

        // Enabled in onPrepared; before that the player has nothing to pause, seek or start.
        seekBar.setEnabled(false);

        videoLayout.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        fullscreenButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);


        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Fixes the surface buffer at the screen size; the on-screen size is set separately
        // through layout params in adjustSurfaceSize.
        surfaceHolder.setFixedSize(ViewUtils.getScreenWidth(this),ViewUtils.getScreenHeight(this));


        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // Kept GONE so that surfaceCreated, which prepares the player, cannot run until the file
        // to play is ready.
        surfaceView.setVisibility(View.GONE);


        // CODE_STORAGE must match the check in onRequestPermissionsResult, which repeats this
        // same branch when the grant arrives later.
        PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                // For type 2 the surface is shown only in onSuccess, after videoPath has been
                // swapped for the downloaded local path. If the download fails, only a toast
                // appears and the surface stays hidden.
                if(type==2){
                    deleteButton.setVisibility(View.GONE);
                    downloader.download(videoPath, StorageUtils.getAppRootDir() + "video/",
                            new FileDownloader2.DownloadListener() {
                                @Override
                                public void onFailure() {
                                    Toast.makeText(getActivity(),"下载失败",Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onProgress(int progress) {
                                    // The buffer text shows the download percentage, for example
                                    // "45%"; startPlayback later hides its layout.
                                    bufferText.setText(progress+"%");
                                    Logger.debug("progress:"+progress);
                                }

                                @Override
                                public void onSuccess(String path) {
                                    Logger.debug("path:"+path);
                                    videoPath=path;
                                    surfaceView.setVisibility(View.VISIBLE);
                                }
                            });
                }else{
                    surfaceView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void toggleFullscreen(){
        // Fullscreen hides the title and control bars and requests landscape. Leaving it restores
        // both bars and requests portrait. The orientation is requested only when it differs from
        // the one already requested.
        if (fullscreen) {
            titleLayout.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            fullscreenButton.setImageResource(R.drawable.video_fullscreen_on);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fullscreen = false;
        } else {
            titleLayout.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            fullscreenButton.setImageResource(R.drawable.video_fullscreen_off);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            fullscreen = true;

        }
    }

    private void togglePlayPause(){
        // Does nothing before onPrepared. The seek bar is synced first so that its position is
        // right at the moment of the toggle.
        if(prepared){
            // 设置进度条进度
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekBar.setMax(mediaPlayer.getDuration());
            if (!playing) {
                startPlayback();
            } else {
                // Marks the pause as the user's, so surfaceCreated after a return to the screen
                // leaves the video paused instead of restarting it.
                pausedByUser = true;
                pausePlayback();
            }
        }

    }

    private void toggleControls(){
        if(controlsVisible){
            titleLayout.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            controlButton.setVisibility(View.GONE);
        }else{
            controlBar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            controlButton.setVisibility(View.VISIBLE);
        }
        // Flips the flag after the views are updated; the next tap on the video layout reverses
        // the change.
        controlsVisible=controlsVisible?false:true;
    }

    /**
     * 设置视频源
     */
    public void prepareSource() {
        try {
            // Exceptions are only printed, so a bad path leaves the player unset, and the
            // prepareAsync that follows in surfaceCreated then throws an IllegalStateException
            // that is also caught.
            mediaPlayer.setDataSource(videoPath);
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
     * 开始播放
     */
    public void startPlayback() {
        if(mediaPlayer!=null){
            // 获取视频宽高
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            Logger.debug("videoWidth:"+videoWidth+"    "+"videoHeight:"+videoHeight);
            // 设置surfaceView的宽高,保证视频不失真
            adjustSurfaceSize(videoWidth,videoHeight);
            // 开始或继续播放
            mediaPlayer.start();
            playing = true;
            // 更改播放和暂停的按钮背景
            completed = false;
            controlButton.setImageResource(R.drawable.video_pause_big);
            controlButton.setVisibility(View.GONE);
            // Starts the one-second tick; pausePlayback's removeMessages(0) cancels every pending
            // tick, however many were queued.
            progressHandler.sendEmptyMessage(0);

            // 隐藏缓冲布局
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                }
            }, 160);
        }

    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if(mediaPlayer!=null){
            // Leaves the control button's visibility unchanged and only swaps its image to the
            // play icon.
            mediaPlayer.pause();
            playing = false;
            progressHandler.removeMessages(0);
            // 设置播放和暂停的按钮图片
            controlButton.setImageResource(R.drawable.video_play_big);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // In fullscreen, the first press shows the title again and requests portrait
                // instead of leaving; only a press outside fullscreen finishes the activity.
                if(fullscreen){
                    titleLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setImageResource(R.drawable.video_fullscreen_on);
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    fullscreen=false;
                }else{
                    finish();
                    overridePendingTransition(R.anim.still, R.anim.out_to_right);
                }

                break;
            case R.id.btn_delete:

                Intent intent=new Intent();
                // Result code 2010 with an empty Intent reports to the caller that the delete
                // button was pressed; this activity deletes nothing itself.
                setResult(2010,intent);
                finish();
                overridePendingTransition(R.anim.still, R.anim.out_to_right);
                break;
            case R.id.btn_fullscreen:
                toggleFullscreen();
                break;
            case R.id.btn_video_control:
                togglePlayPause();
                break;
            case R.id.layout_video:
                toggleControls();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("SurfaceView视频播放完毕");
        // Keeps prepared true, so a later tap on the control button calls startPlayback, and
        // MediaPlayer replays from the start after completion.
        playing = false;
        completed=true;
        // 设置播放和暂停的按钮图片
        controlButton.setImageResource(R.drawable.video_play_big);
        controlButton.setVisibility(View.VISIBLE);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations keep FLAG_FULLSCREEN; landscape also lets the window extend past the
        // screen decorations, and portrait removes that again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Recomputes the surface from the new screen size. Before playback has started the video
        // size is 0x0, so the stored surface size is applied.
        adjustSurfaceSize(videoWidth,videoHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
        // 去除Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);

        readIntent();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // The player is stopped and released, then nulled, so the null checks in startPlayback,
        // pausePlayback and surfaceChanged skip it from then on.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressHandler != null) {
            // A null token removes every pending message and Runnable, so neither the tick nor the
            // delayed hide touches views or a released player.
            progressHandler.removeCallbacksAndMessages(null);
        }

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

            default:
                break;
        }
        // Returning false means MediaPlayer reports the error as not handled and then calls
        // onCompletion, which resets the play button.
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
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Logger.debug("MEDIA_INFO_METADATA_UPDATE ->元数据更新");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Logger.debug("MEDIA_INFO_NOT_SEEKABLE ->没有进度信息");
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // 必须要调用这句
        super.onPause();
        Logger.debug("onPause");
        // Set only once the player is prepared. Every later surfaceCreated then resumes it instead
        // of setting the data source again; a pause before that (e.g. the permission dialog) still
        // lets surfaceCreated prepare it.
        paused=prepared;
        // This pause is not marked as the user's, so surfaceCreated restarts playback when the
        // activity comes back; a pause by the user stays in place.
        if (playing) {
            pausedByUser = false;
            pausePlayback();
        }

        PowerManager pManager=(PowerManager)getSystemService(POWER_SERVICE);
        // Records whether the screen was on at the time of the pause.
        screenWasOn=pManager.isScreenOn();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("SurfaceView视频准备完毕");
        // Only from here on do togglePlayPause and the seek bar act on the player; surfaceCreated
        // relies on this flag through paused.
        prepared=true;
        seekBar.setEnabled(true);
        startPlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        Logger.debug("进度条发生更改");
        // Only drags by the user seek; the setProgress calls from the tick and from
        // togglePlayPause also arrive here, but with fromUser false.
        if (fromUser) {
            mediaPlayer.seekTo(progress);

            // While a drag is under way, onStartTrackingTouch has already cleared playing, so this
            // restart applies to changes made while the video is still playing.
            if (playing) {
                startPlayback();
                progressHandler.sendEmptyMessage(0);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the storage permission when it is granted after a dialog; it repeats the branch
        // in initViews, including the download into the app's video folder.
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                if(requestCode==PermissionUtils.CODE_STORAGE){
                    if(type==2){
                        deleteButton.setVisibility(View.GONE);
                        Logger.debug("download");
                        downloader.download(videoPath, StorageUtils.getAppRootDir() + "video/",
                                new FileDownloader2.DownloadListener() {
                                    @Override
                                    public void onFailure() {
                                        Toast.makeText(getActivity(),"下载失败",Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                        bufferText.setText(progress+"%");
                                        Logger.debug("progress:"+progress);
                                    }

                                    @Override
                                    public void onSuccess(String path) {
                                        Logger.debug("path:"+path);
                                        videoPath=path;
                                        surfaceView.setVisibility(View.VISIBLE);
                                    }
                                });
                    }else{
                        surfaceView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);

                    }
                }

            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.debug("Seek Completion 进度完成");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("触碰进度条");
        // Stops the player and the tick during a drag, so the tick cannot move the thumb under the
        // finger.
        pausePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("离开进度条");
        // Restarts on release whatever the state before the drag. The seek bar is enabled only
        // after onPrepared, so the player is prepared here.
        startPlayback();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug("onVideoSizeChanged视频大小发生改变"+width+height);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.debug("SurfaceView改变");
        Logger.debug("surfaceChanged width: "+width+", height: "+height);
        // Stored before the resize so that adjustSurfaceSize has these values when the aspect
        // ratios match.
        surfaceWidth=width;
        surfaceHeight=height;
        if(mediaPlayer!=null){
            // The size is 0 until the video track is known; resizing then would give nothing
            // useful.
            if(mediaPlayer.getVideoWidth()!=0&&mediaPlayer.getVideoHeight()!=0){
                adjustSurfaceSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
            // Rebinds the player to the new holder on each surface change.
            mediaPlayer.setDisplay(holder);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // videoPath is a local file here (type 2 has been downloaded first), so no network is
        // needed.
        Logger.debug("SurfaceView创建");
        // The view's current size until surfaceChanged reports the real one.
        surfaceWidth=surfaceView.getWidth();
        surfaceHeight=surfaceView.getHeight();
        Logger.debug("surfaceWidth: "+surfaceWidth+", surfaceHeight: "+surfaceHeight);
        mediaPlayer.setDisplay(holder);

        // The first creation sets the source and prepares asynchronously, and onPrepared then
        // starts playback. After onPause the player is already prepared, so it is only
        // restarted, unless the user had paused it.
        if(!paused){
            prepareSource();
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException
                    e) {
                e.printStackTrace();
            }
        }else if(!pausedByUser){
            startPlayback();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is left as it is here; only onDestroy releases it.
        Logger.debug("SurfaceView销毁");
    }
}
