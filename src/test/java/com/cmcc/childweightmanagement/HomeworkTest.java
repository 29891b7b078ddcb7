package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.PictureActivity;
import com.cmcc.childweightmanagement.activity.VideoActivity;
import com.cmcc.childweightmanagement.fragment.TabClassFragment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J16-J20: the class homework list, its detail and media, likes, handing in and assigning. */
public class HomeworkTest extends AppTest {

    /**
     * Both paths are made absolute against the working directory, so the DATA value that Gallery
     * hands out is a full path. The video test compares the downloaded copy byte for byte with
     * VIDEO.
     */
    static final File PICTURE = new File("stubs/data/media/hw1.png").getAbsoluteFile();
    static final File VIDEO = new File("stubs/data/media/hw1.mp4").getAbsoluteFile();

    /** The device's gallery: a picked image or video resolves to one of the files above. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{(uri.getPath().contains("/video/") ? VIDEO : PICTURE).getPath()});
            return cursor;
        }

        /**
         * Only query answers picks; the remaining ContentProvider operations return null or 0 and
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test. It grants both storage permissions and then registers Gallery under
     * the "media" authority, so that the URIs passed to pick() are queried through it.
     */
    @Before
    public void devices() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** Opens the Class tab of the main screen and returns its homework list. */
    static ListView classTab(Activity main) {
        click(main, R.id.tab_class);
        return inClassTab(main, R.id.listview);
    }

    /** A view of the Class tab (the other tabs use some of the same ids). */
    static <T extends View> T inClassTab(Activity main, int id) {
        // The view is looked up inside the fragment tagged with TabClassFragment's class name
        // rather than in the whole activity, because another tab may hold a view with the same id.
        // This throws NullPointerException if the tab's fragment has not been added yet.
        return ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(TabClassFragment.class.getName()).getView().findViewById(id);
    }

    /** The list's row for a position (headers counted), laid out as it is shown. */
    static View row(ListView list, int position) {
        // The adapter is asked for a view with no convertView, so the row is bound even when the
        // ListView has not laid it out. The position counts header views whenever the adapter
        // wraps them.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens row of the class list: the homework detail screen. */
    static Activity openRow(Activity main, ListView list, int position) {
        // The click goes to the layout_item child, which holds the row's click handling. idle()
        // lets the posted work run before follow() looks for the next screen.
        row(list, position).findViewById(R.id.layout_item).performClick();
        idle();
        return follow(main);
    }

    /** Picks a file in the gallery the app opened for result, as the user would. */
    static void pick(Activity from, Uri uri) {
        // Takes the next start-for-result recorded by the shadow and checks that it is a pick. It
        // then returns RESULT_OK with the URI as data for that same intent, which reaches
        // onActivityResult under the request code the app used.
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * Polls for up to ten seconds, draining the main looper and sleeping 20 ms between checks, for
     * work that finishes off the main thread, such as image decoding or the video download. The
     * final assert fails the test when the condition is still false.
     */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Asserts that some dialog has been shown. Returns the text of the view with this id in the
     * latest dialog, or null when that dialog has no such view.
     */
    static String latestDialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void parentSeesTheClassListWithParticipation() {
        // This parent sees two homework rows. Row 0 has the title for homework 2, is not yet
        // answered and shows the new flag; row 1 is answered, has one picture and a commit count
        // containing 1. The assign button stays hidden for a parent.
        Activity main = login("13800000002", 0);
        ListView list = classTab(main);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, inClassTab(main, R.id.btn_assign_homework).getVisibility());

        View h2 = row(list, 0);
        assertEquals(text(R.string.homework_title, "2"), ((TextView) h2.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(text(R.string.not_participated), ((TextView) h2.findViewById(R.id.tv_participation)).getText().toString());
        assertEquals(View.VISIBLE, h2.findViewById(R.id.image_new_flag).getVisibility());

        View h1 = row(list, 1);
        assertEquals(text(R.string.has_participated), ((TextView) h1.findViewById(R.id.tv_participation)).getText().toString());
        assertEquals(View.GONE, h1.findViewById(R.id.image_new_flag).getVisibility());
        assertEquals(1, ((LinearLayout) h1.findViewById(R.id.layout_image_container)).getChildCount());
        assertTrue(((TextView) h1.findViewById(R.id.tv_commit_number)).getText().toString().contains("1"));
    }

    @Test
    public void schoolUserPicksAClassFirst() {
        // A school account starts with an empty list. Confirming the org dialog at its initial
        // selection names the class on the button and loads that class's two homework rows. The
        // participation label is hidden for this account.
        Activity main = login("13900000002", 0);
        ListView list = classTab(main);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, inClassTab(main, R.id.btn_assign_homework).getVisibility());
        inClassTab(main, R.id.btn_org).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("三年级1班", ((TextView) inClassTab(main, R.id.btn_org)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_participation).getVisibility());
    }

    @Test
    public void parentOpensPictureAndPlaysVideo() throws Exception {
        Activity main = login("13800000001", 0);
        // Opens row 1, the answered homework. Its detail adapter holds three rows, as the trailing
        // comment lists.
        Activity detail = openRow(main, classTab(main), 1);
        assertTrue(detail instanceof IOCFragmentActivity);
        ListView answers = detail.findViewById(R.id.listview);
        assertEquals(3, answers.getAdapter().getCount()); // header, the other child's answer, footer

        // Position 0 is the header. Its single thumbnail opens PictureActivity with a one-page
        // pager, and until() waits for SubsamplingScaleImageView to report that its image is
        // loaded.
        LinearLayout pictures = answers.getAdapter().getView(0, null, answers).findViewById(R.id.layout_image_container);
        assertEquals(1, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        Activity picture = follow(detail);
        assertTrue(picture instanceof PictureActivity);
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.viewpager)).getAdapter().getCount());
        until(() -> ((SubsamplingScaleImageView) picture.findViewById(R.id.image_view)).hasImage());

        // The video is expected to be saved to this path under external storage. ShadowMediaPlayer
        // needs media info registered for that exact data source, with a 65000 ms duration, or it
        // rejects setDataSource.
        File local = new File(Environment.getExternalStorageDirectory(), "ChildWeightManagement/video/hw1.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        answers.getAdapter().getView(0, null, answers).findViewById(R.id.layout_video).performClick();
        Activity video = follow(detail);
        assertTrue(video instanceof VideoActivity);
        SurfaceView surface = video.findViewById(R.id.surface_video);
        // Waits for the surface to become visible, then requires the saved file to match VIDEO
        // byte for byte.
        until(() -> surface.getVisibility() == View.VISIBLE);
        assertTrue(local.isFile());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(VIDEO.toPath()), Files.readAllBytes(local.toPath())));

        // Robolectric never creates a real surface, so each registered SurfaceHolder callback is
        // sent surfaceCreated by hand. Only after that is the player expected to be playing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        MediaPlayer player = player(video);
        assertTrue(player.isPlaying());
        // The registered duration of 65000 ms is 65 seconds, which is 1 minute and 5 seconds,
        // shown as mm:ss "01:05".
        assertEquals("01:05", ((TextView) video.findViewById(R.id.tv_total_time)).getText().toString());
        SeekBar bar = video.findViewById(R.id.seekbar);
        // The drag goes through the listener the screen set on the bar: start tracking, a user
        // change to 30000, then stop tracking. Afterwards the player must still be playing at a
        // position of at least 30000 ms, so the bar's progress is in the player's milliseconds.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 30000, true);
        drag.onStopTrackingTouch(bar);
        idle();
        assertTrue(player.isPlaying() && player.getCurrentPosition() >= 30000);
        click(video, R.id.btn_video_control);
        assertTrue(!player.isPlaying());

        // A download cut short is resumed from where it stopped.
        video.finish();
        byte[] whole = Files.readAllBytes(VIDEO.toPath());
        try (RandomAccessFile partial = new RandomAccessFile(local, "rw")) {
            partial.setLength(whole.length / 2);
        }
        answers.getAdapter().getView(0, null, answers).findViewById(R.id.layout_video).performClick();
        SurfaceView again = follow(detail).findViewById(R.id.surface_video);
        until(() -> again.getVisibility() == View.VISIBLE);
        assertTrue(java.util.Arrays.equals(whole, Files.readAllBytes(local.toPath())));
    }

    /**
     * Reads VideoActivity's private mediaPlayer field by reflection. This throws
     * NoSuchFieldException if the field is renamed, and returns null if the player has not been
     * created yet.
     */
    static MediaPlayer player(Activity video) throws Exception {
        Field field = VideoActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(video);
    }

    /** A picked video (a local file), offline: its bar touched and the screen paused before the surface comes. */
    @Test
    public void localVideoPlaysAfterEarlyTouchAndPauseOffline() throws Exception {
        // Every player created in this test gets EMULATE. A call made in the wrong state then
        // gives a device-like error callback or an IllegalStateException, instead of being ignored
        // or failing as an assertion.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The media info is keyed on VIDEO's own path, which is the path passed as videoPath in
        // the intent. Removing the active network makes the screen run offline.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("type", 1).putExtra("videoPath", VIDEO.getPath())).setup();
        idle();
        SeekBar bar = screen.get().findViewById(R.id.seekbar);
        // A down and an up at the bar's centre arrive before any surface exists, and the screen is
        // then paused and resumed. Only after that is the surface created, and the player must
        // still end up playing.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        screen.pause().resume();
        SurfaceView surface = screen.get().findViewById(R.id.surface_video);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        assertTrue(player(screen.get()).isPlaying());
    }

    @Test
    public void secondParentLikesAnAnswerAndTakesItBack() {
        Activity main = login("13800000001", 0);
        Activity detail = openRow(main, classTab(main), 1);
        ListView answers = detail.findViewById(R.id.listview);
        // Adapter position 1 is the first answer after the header. Its like label starts with a
        // count of 0.
        TextView like = answers.getAdapter().getView(1, null, answers).findViewById(R.id.tv_like);
        assertTrue(like.getText().toString().contains("0"));

        like.performClick();
        idle();
        assertTrue(like.getText().toString().contains("1"));
        // The first click stores exactly one row in the likes table. The second click takes the
        // like back and leaves the table empty.
        assertEquals(1, server.table("likes").size());

        like.performClick();
        idle();
        assertTrue(like.getText().toString().contains("0"));
        assertEquals(0, server.table("likes").size());

        // With every answer row cleared, the like request is expected to fail, and the screen
        // shows the operate_failed toast.
        server.table("answers").clear();
        like.performClick();
        idle();
        assertEquals(text(R.string.operate_failed), toast());
    }

    @Test
    public void parentHandsInAnAnswerWithAPicture() {
        Activity main = login("13800000001", 0);
        // The add tab's homework panel opens the detail of the homework that can still be handed
        // in. Its submit button opens the edit screen.
        click(main, R.id.tab_add);
        click(main, R.id.btn_panel_homework);
        Activity detail = follow(main);
        assertTrue(detail instanceof IOCFragmentActivity);
        click(detail, R.id.btn_submit_task);
        Activity edit = follow(detail);

        // Submitting with no text and no picture only shows content_null_toast.
        click(edit, R.id.commit_btn);
        assertEquals(text(R.string.content_null_toast), toast());

        GridView grid = edit.findViewById(R.id.gridview);
        // Clicking grid item 0 starts a pick, and pick() answers it with image 7. The grid then
        // counts two items.
        shadowOf(grid).performItemClick(0);
        idle();
        pick(edit, Uri.parse("content://media/external/images/media/7"));
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) edit.findViewById(R.id.edittext_input)).setText("早餐是牛奶和鸡蛋");

        // A refusal (25) shows the backend's message and keeps the screen.
        Map<String, Object> h2 = server.table("homework").remove(1);
        // While homework index 1 is missing, the backend's refusal text appears in a dialog and
        // the edit screen stays open.
        click(edit, R.id.commit_btn);
        assertEquals("作业不存在", latestDialogText(R.id.message));
        assertTrue(!edit.isFinishing());
        // The row is put back at the same index, so the table's order is restored before the real
        // submit.
        server.table("homework").add(1, h2);

        click(edit, R.id.commit_btn);
        assertEquals(text(R.string.homework_hand_in_alert), latestDialogText(R.id.message));

        // The newest answer row is the last one. It must name homework H2 and this parent's
        // student, with exactly one image.
        List<Map<String, Object>> rows = server.table("answers");
        Map<String, Object> mine = rows.get(rows.size() - 1);
        assertEquals("H2", mine.get("homeworkid"));
        assertEquals("S0001", mine.get("studentmark"));
        assertEquals(1, ((List<?>) mine.get("images")).size());

        // Either button closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(edit.isFinishing());

        // With nothing left to hand in this week, the quick panel says so; the list shows the answer.
        click(main, R.id.tab_add);
        click(main, R.id.btn_panel_homework);
        assertEquals(text(R.string.no_new_homework_to_hand), latestDialogText(R.id.message));
        // Row 0 of the Class tab list now reads has_participated.
        ListView list = inClassTab(main, R.id.listview);
        assertEquals(text(R.string.has_participated),
                ((TextView) row(list, 0).findViewById(R.id.tv_participation)).getText().toString());

        // In the detail the own answer comes first, marked as ours, with its picture and review state.
        mine.put("display", "2");
        Activity again = openRow(main, list, 0);
        ListView answers = again.findViewById(R.id.listview);
        // Adapter position 1, the first row after the header, is the parent's own answer. It shows
        // the typed text, a name ending with the author marker, and one picture on its first
        // picture line.
        View first = answers.getAdapter().getView(1, null, answers);
        assertEquals("早餐是牛奶和鸡蛋", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_name)).getText().toString().endsWith(text(R.string.author)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_check_flag).getVisibility());
        assertEquals(1, ((LinearLayout) first.findViewById(R.id.layout_picture_line_1)).getChildCount());
    }

    @Test
    public void teacherAssignsHomeworkWithPictureAndVideo() {
        Activity main = login("13900000001", 0);
        // On the teacher's main screen, btn_left opens a screen whose add-video row is visible.
        // That screen is closed before the Class tab is used.
        click(main, R.id.btn_left);
        Activity fromHealth = follow(main);
        assertEquals(View.VISIBLE, fromHealth.findViewById(R.id.layout_add_video).getVisibility());
        fromHealth.finish();

        classTab(main);
        inClassTab(main, R.id.btn_assign_homework).performClick();
        idle();
        Activity edit = follow(main);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_add_video).getVisibility());

        // The image pick works as for the parent. The video pick uses a URI whose path contains
        // "/video/", so Gallery resolves it to VIDEO and the play icon appears.
        shadowOf((GridView) edit.findViewById(R.id.gridview)).performItemClick(0);
        idle();
        pick(edit, Uri.parse("content://media/external/images/media/7"));
        click(edit, R.id.btn_add_video);
        pick(edit, Uri.parse("content://media/external/video/media/8"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.image_video_play).getVisibility());
        // Once a video is attached, the same add-video button opens a VideoActivity preview that
        // shows a delete button, instead of starting a pick.
        click(edit, R.id.btn_add_video);
        Activity preview = follow(edit);
        assertTrue(preview instanceof VideoActivity);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_delete).getVisibility());
        preview.finish();

        ((EditText) edit.findViewById(R.id.edittext_input)).setText("跳绳视频跟练");
        click(edit, R.id.commit_btn);
        assertTrue(edit.isFinishing());

        // The new homework is the last row of its table. It must carry the class mark A0101, one
        // image and a non-empty video value.
        Map<String, Object> added = server.table("homework").get(server.table("homework").size() - 1);
        assertEquals("A0101", added.get("orgmark"));
        assertEquals(1, ((List<?>) added.get("images")).size());
        assertTrue(!"".equals(added.get("video")));

        // A parent of the class sees it at the top of the list, with its picture and video tile.
        Activity parent = login("13800000002", 0);
        View top = row(classTab(parent), 0);
        assertEquals("跳绳视频跟练", ((TextView) top.findViewById(R.id.tv_content)).getText().toString());
    }
}
