/*
 * Drives the student training flow in Robolectric: opening a plan from the training screen's tabs,
 * collecting and uncollecting it, and downloading its videos. It runs the three session screens
 * through their camera and video surfaces, countdowns and uploads, then checks the rows the
 * backend replacement recorded. Before each test, devices installs a front camera, one-second
 * media and granted permissions, runs AsyncTask work inline, and records every MediaPlayer created
 * in players. The helpers build on one another: trainingScreen leads to openRow, then
 * downloadedPlan, then runSession. downloadedPlan waits in real time because downloads run on
 * their own threads. Two tests also call both downloader classes directly against a local HTTP
 * server.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.activity.VideoTrainingActivity;
import com.cmcc.childweightmanagement.activity.VideoTrainingActivity2;
import com.cmcc.childweightmanagement.activity.VideoTrainingActivity3;
import com.cmcc.childweightmanagement.adapter.BaseFragmentPagerAdapter;
import com.cmcc.childweightmanagement.util.FileDownloader;
import com.cmcc.childweightmanagement.util.FileDownloader2;
import com.cmcc.childweightmanagement.view.CameraView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** J26-J27: training plans, collecting them, and the home video-training session. */
public class TrainingTest extends AppTest {

    /**
     * Players are filled by the create listener in creation order; the tests take the last entry
     * as the session's video, which holds only while no other player has been created after it.
     * JUnit makes a new instance for each test, so the list starts empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The devices: a front camera, one-second media, granted permissions, tasks run in place. */
    @Before
    public void devices() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing, so a screen looking for a front camera finds
        // one.
        ShadowCamera.addCameraInfo(0, front);
        // Every media source reports a 1000 ms duration and no preparation delay, so a started
        // video finishes about a second later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // AsyncTask work runs on the calling thread at once, so its results are in place when the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Activity trainingScreen() {
        // Logs in with the student account, which must land on MainActivity. Its start-training
        // button opens the training screen, and that screen is returned.
        Activity main = login("13800000001", 0);
        assertTrue(main instanceof MainActivity);
        click(main, R.id.btn_start_training);
        return follow(main);
    }

    /**
     * Returns the list on pager page index. The fragment that getItem returns must already have
     * its view; otherwise getView() is null and this throws.
     */
    private static ListView tab(Activity training, int index) {
        ViewPager pager = training.findViewById(R.id.viewpager);
        Fragment page = ((BaseFragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.listview);
    }

    /**
     * Clicks a list row, runs pending work, and returns the screen that from started in response.
     */
    private static Activity openRow(Activity from, ListView list, int row) {
        shadowOf(list).performItemClick(row);
        idle();
        return follow(from);
    }

    /** The surface of a SurfaceView comes up, as the window system would do it. */
    private static void surface(SurfaceView view) {
        // Only surfaceCreated is delivered, not surfaceChanged. The callbacks are copied first, so
        // a callback that adds or removes callbacks while handling the event does not break the
        // loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Runs the main looper in steps until the activity asks for the next screen. */
    private static Intent runUntilNext(Activity activity, Duration max) {
        // Checks every 250 ms, so Duration.ofSeconds(5) gives 20 checks and a final one. The
        // result is null if nothing started. peek does not consume the intent, so follow can still
        // take it.
        for (long ms = 0; ms < max.toMillis(); ms += 250) {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            wait(Duration.ofMillis(250));
        }
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void collectedPlanIsRemovedAndAddedAgain() {
        Activity training = trainingScreen();
        // The collected tab holds one plan and the second tab holds three.
        assertEquals(1, tab(training, 0).getAdapter().getCount());
        assertEquals(3, tab(training, 1).getAdapter().getCount());

        Activity plan = openRow(training, tab(training, 0), 0);
        // The plan's list has one row more than its two segments. That extra row is why row 1, not
        // row 0, opens the first segment below.
        assertEquals(2, ((ListView) plan.findViewById(R.id.listview)).getAdapter().getCount() - 1);
        // The plan starts out collected, so the first tap removes it. It toasts the delete message
        // and leaves no "collected" row for student S0001.
        click(plan, R.id.btn_add_training_plan);
        assertEquals(text(R.string.delete_training_plan_success), toast());
        assertTrue(server.table("collected").stream().noneMatch(c -> "S0001".equals(c.get("studentmark"))));

        // Back on the list, the collected tab reloads and is empty.
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // A pause followed by a resume makes the training screen reload on resume. The collected
        // tab is now empty, so the empty-state layout beside its list shows.
        system.callActivityOnPause(training);
        system.callActivityOnResume(training);
        idle();
        assertEquals(View.VISIBLE, ((View) tab(training, 0).getParent()).findViewById(R.id.layout_null).getVisibility());

        // A second tap collects the plan again, adding a row with both the student mark and group
        // G1.
        click(plan, R.id.btn_add_training_plan);
        assertEquals(text(R.string.add_training_plan_success), toast());
        assertTrue(server.table("collected").stream().anyMatch(c -> "S0001".equals(c.get("studentmark"))
                && "G1".equals(c.get("groupid"))));

        // A segment row opens the preview pager, stepping with previous/next.
        Activity preview = openRow(plan, plan.findViewById(R.id.listview), 1);
        assertEquals("热身", ((TextView) preview.findViewById(R.id.tv_segment_name)).getText().toString());
        assertFalse(preview.findViewById(R.id.btn_left).isEnabled());
        click(preview, R.id.btn_right);
        assertEquals("双脚跳绳", ((TextView) preview.findViewById(R.id.tv_segment_name)).getText().toString());
        assertFalse(preview.findViewById(R.id.btn_right).isEnabled());
    }

    /** From login to a downloaded plan G1: the intent the plan screen sends to start the session. */
    private Activity downloadedPlan() {
        // Returns the plan screen itself, not the session. The session intent stays queued, so a
        // caller can either follow it or take its extras.
        Activity training = trainingScreen();
        Activity plan = openRow(training, tab(training, 0), 0);
        click(plan, R.id.btn_start_training);
        // The videos come over the network on the downloader's own threads: wait for them in real time.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(plan).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the assertion below then reports whether the
                // session started.
                break;
            }
        }
        assertNotNull("the session did not start after the downloads", shadowOf(plan).peekNextStartedActivity());
        return plan;
    }

    /** Runs a session screen: camera and video surfaces, the start button, the countdown. */
    private Activity runSession(Activity session) {
        // Not every session screen has a camera view or a start button; each of these steps is
        // skipped when its view is absent.
        if (session.findViewById(R.id.camera_view) != null) {
            surface(session.findViewById(R.id.camera_view));
        }
        // The video is taken before the start click, so players created by that click are not
        // picked up.
        MediaPlayer video = players.get(players.size() - 1);
        if (session.findViewById(R.id.btn_start_training) != null) {
            click(session, R.id.btn_start_training);
        }
        // The camera surface comes before the start click and the video surface after it, matching
        // the order a real screen sees.
        surface(session.findViewById(R.id.surface_video));
        // The countdown sound plays, then hands over to the video as its next player.
        wait(Duration.ofMillis(1200));
        // The test starts the video itself, then runs the looper for up to 150 s until the session
        // starts its ending screen, which is then followed.
        video.start();
        assertNotNull("the session did not end", runUntilNext(session, Duration.ofSeconds(150)));
        return follow(session);
    }

    @Test
    public void sessionDownloadsPlaysCapturesAndUploads() {
        Activity session = follow(downloadedPlan());
        // The plan screen starts VideoTrainingActivity2. One full run must log exactly one row for
        // group G1 with completion ratio "1" and two images, and the ending screen must offer the
        // back-to-first button.
        assertTrue(session instanceof VideoTrainingActivity2);
        Activity ending = runSession(session);

        List<Map<String, Object>> logs = server.table("trainingLogs");
        assertEquals(1, logs.size());
        assertEquals("G1", logs.get(0).get("groupid"));
        assertEquals("1", logs.get(0).get("completion_ratio"));
        assertEquals(2, ((List<?>) logs.get(0).get("images")).size());
        assertNotNull(ending.findViewById(R.id.btn_back_to_first));
    }

    /** Leaving early: with fewer than half the frames it asks first; with half it uploads "0.5". */
    @Test
    public void earlyExitNeedsHalfTheFrames() throws Exception {
        // These are runSession's steps written out, so the test can stop partway through. After
        // 500 ms the one-second video is about half played.
        Activity session = follow(downloadedPlan());
        surface(session.findViewById(R.id.camera_view));
        MediaPlayer video = players.get(players.size() - 1);
        click(session, R.id.btn_start_training);
        surface(session.findViewById(R.id.surface_video));
        wait(Duration.ofMillis(1200));
        video.start();
        wait(Duration.ofMillis(500));

        // It pauses and then exits before any frame is saved. The screen asks for confirmation
        // instead of uploading and nothing is logged; declining the exit resumes the video.
        click(session, R.id.btn_play_pause);
        click(session, R.id.btn_exit);
        assertEquals(View.VISIBLE, session.findViewById(R.id.layout_not_uploading).getVisibility());
        assertTrue(server.table("trainingLogs").isEmpty());
        click(session, R.id.btn_not_exit);
        assertTrue(video.isPlaying());

        // Frames are saved under ChildWeightManagement/picture on external storage. The test waits
        // up to 120 × 250 ms = 30 s for the first .jpg to appear and expects exactly one.
        File pictures = new File(Environment.getExternalStorageDirectory(), "ChildWeightManagement/picture");
        for (int i = 0; i < 120 && frames(pictures) == 0; i++) {
            wait(Duration.ofMillis(250));
        }
        assertEquals(1, frames(pictures));
        // With one frame of the two a full run uploads, exiting no longer asks. It uploads at
        // once, with ratio "0.5" and one image.
        click(session, R.id.btn_play_pause);
        click(session, R.id.btn_exit);
        assertNotNull(runUntilNext(session, Duration.ofSeconds(5)));
        Map<String, Object> log = server.table("trainingLogs").get(0);
        assertEquals("0.5", log.get("completion_ratio"));
        assertEquals(1, ((List<?>) log.get("images")).size());
    }

    /**
     * Counts .jpg files anywhere under dir, and returns 0 if dir does not exist. The stream from
     * Files.walk holds directory handles, so try-with-resources closes it.
     */
    private static long frames(File dir) throws Exception {
        if (!dir.exists()) {
            return 0;
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
            return files.filter(f -> f.toString().endsWith(".jpg")).count();
        }
    }

    /** The AI and plain session screens, started with the same extras. */
    @Test
    public void otherSessionScreensRunWithTheSameExtras() {
        // getNextStartedActivity consumes the plan's intent. Copies of it, with only the target
        // class changed, start the AI screen and the plain screen with identical extras.
        Intent extras = shadowOf(downloadedPlan()).getNextStartedActivity();
        Activity ai = launch(VideoTrainingActivity3.class, new Intent(extras).setClass(app(), VideoTrainingActivity3.class));
        Activity ending = runSession(ai);
        Map<String, Object> log = server.table("trainingLogs").get(0);
        // The AI screen's log is marked ai "1" with score 2, and its ending screen shows the
        // grade_2 drawable that matches that score.
        assertEquals("1", log.get("ai"));
        assertEquals(2, ((Number) log.get("score")).intValue());
        ImageView grade = ending.findViewById(R.id.image);
        assertEquals(R.drawable.grade_2, shadowOf(grade.getDrawable()).getCreatedFromResId());

        Activity plain = launch(VideoTrainingActivity.class, new Intent(extras).setClass(app(), VideoTrainingActivity.class));
        ending = runSession(plain);
        assertNotNull(ending.findViewById(R.id.btn_back_to_first));
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Backing out of a plan while its videos download: their failure, reported later, reaches no closed screen. */
    @Test
    public void planClosedWhileItsDownloadFails() throws Exception {
        // Every segment's video URL is set to gone.mp4, so each video download fails.
        server.table("segments").forEach(segment -> segment.put("videourl", "gone.mp4"));
        Activity training = trainingScreen();
        Activity plan = openRow(training, tab(training, 0), 0);
        // performClick is used directly, with no idling, so the plan screen is paused, stopped and
        // destroyed while its downloads are still running.
        plan.findViewById(R.id.btn_start_training).performClick();
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(plan);
        system.callActivityOnStop(plan);
        system.callActivityOnDestroy(plan);
        idle();
        // The failure arrives on the downloader's thread and is posted to the main looper.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        idle();
        assertNull(shadowOf(plan).peekNextStartedActivity());
    }

    /** Both video downloaders keep no error page, and start a video over when the server ignores Range. */
    @Test
    public void downloadsRefuseErrorPagesAndRestartWithoutRange() throws Exception {
        byte[] video = "0123456789".getBytes();
        // Port 0 picks a free port. /v.mp4 returns the ten bytes with 200; any other path returns
        // a 404 with a "not found" body. The handler ignores Range and always sends the full body
        // with status 200.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/v.mp4");
            byte[] body = found ? video : "not found".getBytes();
            ex.sendResponseHeaders(found ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Half of v.mp4 came before the network dropped, kept where each downloader resumes it.
        File plan = new File(app().getCacheDir(), "plan"), other = new File(app().getCacheDir(), "other");
        new File(plan, "temp").mkdirs();
        other.mkdirs();
        Files.write(new File(plan, "temp/v.mp4.temp").toPath(), "01234".getBytes());
        Files.write(new File(other, "v.mp4").toPath(), "01234".getBytes());
        try {
            for (File dir : new File[] {plan, other}) {
                // The 404 must end in failure (null), not a saved error body. v.mp4 must end as
                // exactly the ten bytes, not the five kept bytes followed by a full copy.
                assertNull(fetch(dir == plan, url + "gone.mp4", dir + "/"));
                assertArrayEquals(video, fetch(dir == plan, url + "v.mp4", dir + "/"));
            }
        } finally {
            // The server is stopped with no delay, even when an assertion fails.
            http.stop(0);
        }
    }

    /** Runs one download with the plan's downloader or the other one: the file's bytes, or null on failure. */
    private static byte[] fetch(boolean planDownloader, String url, String dir) throws Exception {
        // The future is completed from the listener callbacks: with the file path on success and
        // with null on failure.
        CompletableFuture<String> end = new CompletableFuture<>();
        if (planDownloader) {
            FileDownloader.getInstance(app()).download(url, dir, new FileDownloader.DownloadListener() {
                public void onError() { end.complete(null); }
                public void onProgress(int per) { }
                public void onComplete(String path) { end.complete(path); }
            });
        } else {
            FileDownloader2.getInstance().download(url, dir, new FileDownloader2.DownloadListener() {
                public void onFailure() { end.complete(null); }
                public void onProgress(int persent) { }
                public void onSuccess(String path) { end.complete(path); }
            });
        }
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper each pass in case the
        // callbacks are delivered there. get then waits one more second and throws
        // TimeoutException if neither callback came.
        for (int i = 0; i < 500 && !end.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String path = end.get(1, TimeUnit.SECONDS);
        return path == null ? null : Files.readAllBytes(new File(path).toPath());
    }

    /** The user leaves the session and comes back: a pause, and the video surface made again. */
    private static void leaveAndReturn(Activity session) {
        // A pause, then a resume, then surfaceCreated again on the video surface; idling lets the
        // screen's work after resuming run.
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(session);
        system.callActivityOnResume(session);
        surface(session.findViewById(R.id.surface_video));
        idle();
    }

    /** Paused before the video surface first comes (as by a permission dialog), then in the countdown. */
    private MediaPlayer pausedBeforeTheSurfaceAndInTheCountdown(Activity session) {
        // Only the camera surface comes up before leaving. The video surface first appears inside
        // leaveAndReturn, as it would after a permission dialog.
        if (session.findViewById(R.id.camera_view) != null) {
            surface(session.findViewById(R.id.camera_view));
        }
        MediaPlayer video = players.get(players.size() - 1);
        if (session.findViewById(R.id.btn_start_training) != null) {
            click(session, R.id.btn_start_training);
        }
        // The screen is left and resumed twice, so the second return happens while the countdown
        // is running.
        leaveAndReturn(session);
        leaveAndReturn(session);
        // After 1200 ms the countdown is over. The video must be PREPARED, loaded but not started,
        // and the preview image must be hidden.
        wait(Duration.ofMillis(1200));
        // The video is loaded for the countdown to hand over to, and the countdown has ended.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(video).getState());
        assertEquals(View.GONE, session.findViewById(R.id.image_preview).getVisibility());
        return video;
    }

    @Test
    public void sessionsLoadTheVideoAfterPausesAndResumeLoopsAndRests() {
        Intent extras = shadowOf(downloadedPlan()).getNextStartedActivity();
        // The camera sessions only need the loading check. The plain screen then runs on through
        // its loops and rest.
        pausedBeforeTheSurfaceAndInTheCountdown(launch(VideoTrainingActivity2.class, extras));
        pausedBeforeTheSurfaceAndInTheCountdown(launch(VideoTrainingActivity3.class,
                new Intent(extras).setClass(app(), VideoTrainingActivity3.class)));

        Activity plain = launch(VideoTrainingActivity.class, new Intent(extras).setClass(app(), VideoTrainingActivity.class));
        MediaPlayer video = pausedBeforeTheSurfaceAndInTheCountdown(plain);
        // The video lasts one second, so 1100 ms after starting it the session is in the second
        // loop. Pausing there shows the exit-or-continue layout, and continue resumes.
        video.start();
        // In the second loop of the group the video can still be paused.
        wait(Duration.ofMillis(1100));
        click(plain, R.id.btn_play_pause);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_exit_or_continue).getVisibility());
        click(plain, R.id.btn_continue);
        // Leaving in the rest after the group: on return the rest counts on, with no video behind it.
        wait(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_rest_time).getVisibility());
        // Returning during the rest must not restart the video. After 31 s more the rest layout
        // must be gone.
        leaveAndReturn(plain);
        assertFalse(video.isPlaying());
        wait(Duration.ofSeconds(31));
        assertEquals(View.GONE, plain.findViewById(R.id.layout_rest_time).getVisibility());
    }

    /** Offline, the AI session's frame uploads fail: it still ends, and sends nothing once closed. */
    @Test
    public void offlineAiSessionEndsAndStopsUploading() {
        Intent extras = shadowOf(downloadedPlan()).getNextStartedActivity();
        // The connected network info is kept before clearing it, so it can be restored once the
        // session has ended.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and the AI session must still
        // reach its ending screen.
        network.setActiveNetworkInfo(null);
        Activity ending = runSession(launch(VideoTrainingActivity3.class, new Intent(extras).setClass(app(), VideoTrainingActivity3.class)));
        assertNotNull(ending.findViewById(R.id.btn_back_to_first));
        // Once the network is back, 10 s pass with no training log arriving from the session that
        // already ended.
        network.setActiveNetworkInfo(online);
        wait(Duration.ofSeconds(10));
        assertTrue(server.table("trainingLogs").isEmpty());
    }

    /** The camera view turns by the front camera it opens, keeps frame colours, and lets the orientation sensor go. */
    @Test
    public void cameraViewFollowsItsCameraAndReleasesTheSensor() throws Exception {
        // Camera 0 is replaced with a default info, which faces back, overriding the front camera
        // set up in devices. The only front camera is now id 1, with orientation 270.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        SensorManager sensors = (SensorManager) app().getSystemService(android.content.Context.SENSOR_SERVICE);
        // An accelerometer is added for the view's orientation listener. After the screen is
        // destroyed, no sensor listeners may remain.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The controller is kept so the screen's lifecycle can be driven to destroy at the end.
        ActivityController<VideoTrainingActivity2> screen = Robolectric.buildActivity(VideoTrainingActivity2.class,
                shadowOf(downloadedPlan()).getNextStartedActivity()).setup();
        CameraView view = screen.get().findViewById(R.id.camera_view);
        surface(view);
        // The expected 90 equals (360 - 270) % 360 for the front camera on an unrotated screen.
        assertEquals(90, view.getCameraOritation());

        // An even green NV21 frame (Y 145, V 34, U 54) comes back as pure green.
        Camera.Size size = view.getCameraParameters().getPreviewSize();
        // An NV21 frame is w*h Y bytes followed by w*h/2 interleaved V,U bytes; a 640 by 480
        // preview gives 307200 + 153600 = 460800 bytes. The loop writes V at even offsets and U at
        // odd offsets.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 145);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = 34;
            frame[i + 1] = 54;
        }
        // The default preview callback is installed before the frame is delivered, so the view
        // decodes it into its picture.
        view.setDefaultPreviewCallback();
        // The Camera object is held in the private field "camera" and is read by reflection,
        // because the shadow needs that instance to deliver the frame; renaming the field breaks
        // this test.
        Field camera = CameraView.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(view)).invokePreviewCallback(frame);
        assertEquals(Color.GREEN, view.getPicture().getPixel(0, 0));

        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
