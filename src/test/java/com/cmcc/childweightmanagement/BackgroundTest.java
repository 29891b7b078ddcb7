/*
 * Drives the logged-in app through three background paths against the stub server. The first test
 * sends the broadcast for a tapped push with different JSON extras. It checks which screen,
 * fragment and extras each one starts, and that an unknown category or bad JSON starts nothing.
 * The second reads an article and opens the weight page, then checks that the next MainActivity
 * start uploads both usage logs once and empties them. The third calls the installed
 * CrashHandler's handling step directly and reads the crash file it writes.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.fragment.ArticleFragment;
import com.cmcc.childweightmanagement.fragment.TabResourceFragment;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationFeedbackFragment;
import com.cmcc.childweightmanagement.fragment.parent.ParentQuestionnaireFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** J33 opening a push, usage-log upload (LOG_ADD), crash log. */
public class BackgroundTest extends AppTest {

    /** Sends the app the broadcast JPush sends when a notification is tapped. */
    private static void tapPush(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.addCategory(app.getPackageName());
        // setPackage limits delivery to the app's own receivers; the category and the package both
        // name the app.
        push.setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(push);
        // Lets the receiver run and start its activities before the caller looks.
        idle();
    }

    /** Opens the push's screen as the system would: MainActivity, then the screen above it. */
    private static Activity pushedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands back the activities started together latest first.
        Intent screen = shadowOf(app).getNextStartedActivity();
        // The second poll yields MainActivity; it is null if the push started fewer than two
        // screens.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull("the push opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(IOCFragmentActivity.class.getName(), screen.getComponent().getClassName());
        // MainActivity goes first, so the pushed screen ends up on top of it.
        launch(MainActivity.class, main);
        return launch(IOCFragmentActivity.class, screen);
    }

    /**
     * Looks a fragment up by its class name, the tag the screen uses for it.
     */
    private static Object top(Activity host, Class<?> fragment) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    @Test
    public void eachPushCategoryOpensItsScreen() {
        login("13800000001", 0);
        // Drops the activities that login started, so each pushedScreen sees only a push's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tapPush("{\"category\":\"questionnaire\",\"ID\":\"Q3\"}");
        Activity form = pushedScreen();
        assertNotNull(top(form, ParentQuestionnaireFragment.class));
        // Each category passes its ID under its own extra name.
        assertEquals("Q3", form.getIntent().getStringExtra("questionnaireId"));

        tapPush("{\"category\":\"physicalexam\",\"ID\":\"E14\"}");
        Activity exam = pushedScreen();
        assertNotNull(top(exam, EvaluationFeedbackFragment.class));
        assertEquals("E14", exam.getIntent().getStringExtra("physicalExamId"));

        String url = server.url() + "/article/art3.html";
        tapPush("{\"category\":\"article\",\"URL\":\"" + url + "\"}");
        Activity article = pushedScreen();
        assertNotNull(top(article, ArticleFragment.class));
        // The article push carries a URL instead of an ID, and the WebView loads it as given.
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(text(R.string.article), ((android.widget.TextView) article.findViewById(R.id.title_text)).getText().toString());

        tapPush("{\"category\":\"homework\",\"ID\":\"H1\"}");
        tapPush("not json");
        // One check covers both taps: the last pushedScreen drained the queue, so anything here
        // came from them.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void usageLogsGoUpOnTheNextStartAndAreThenCleared() {
        Activity main = login("13800000001", 0);
        AppPreferences logs = AppPreferences.getInstance(main);

        // Read an article, then leave it.
        click(main, R.id.tab_resource);
        ListView list = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(TabResourceFragment.class.getName()).getView().findViewById(R.id.listview);
        shadowOf(list).performItemClick(1);
        idle();
        // Closed through destroy before the logs are read.
        close(shadowOf(main).getNextStartedActivity());
        // Open the weight page from the home page, then leave it.
        click(main, R.id.tab_health);
        click(main, R.id.layout_weight_data);
        close(shadowOf(main).getNextStartedActivity());

        String article = logs.getLogArticle();
        String weight = logs.getLogWeight();
        // Each log is a 13-digit number, an underscore and more digits.
        assertTrue(article, article.matches("\\d{13}_\\d+"));
        assertTrue(weight, weight.matches("\\d{13}_\\d+"));

        // Counted before the restart, so exactly one new upload is expected.
        int sent = server.table("logs").size();
        // A fresh MainActivity stands for the next app start.
        launch(MainActivity.class, null);
        List<Map<String, Object>> received = server.table("logs");
        assertEquals(sent + 1, received.size());
        Map<String, Object> upload = received.get(received.size() - 1);
        assertEquals("S0001", upload.get("studentmark"));
        assertEquals(article, upload.get("article"));
        assertEquals(weight, upload.get("weight"));
        // No questionnaire was opened, so its field goes up empty.
        assertEquals("", upload.get("questionnaire"));
        // Both logs are cleared once the upload has been answered.
        assertEquals("", logs.getLogArticle());
        assertEquals("", logs.getLogWeight());
    }

    /** Runs the screen the intent asks for through resume, then pause and destroy, as leaving it would. */
    private static void close(Intent intent) {
        // setup runs create, start and resume.
        ActivityController<IOCFragmentActivity> screen = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
        idle();
        screen.pause().stop().destroy();
        idle();
    }

    @Test
    public void anUncaughtExceptionLeavesACrashFileWithTheStack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The app has installed CrashHandler as the default handler before the test runs.
        assertTrue(installed instanceof CrashHandler);

        File dir = new File(CrashHandler.getCrashDirectory(app));
        File[] before = dir.listFiles();
        // Empties the crash directory so the one file checked is this crash's; listFiles gives
        // null when the directory is missing.
        for (File f : before == null ? new File[0] : before) {
            f.delete();
        }
        // uncaughtException would end the process once the file is written; its first step is called here.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        Throwable crash = new IllegalStateException("home page broke", new NumberFormatException("bad weight"));
        // Called on the installed instance, so the state it was given at app start is used.
        assertEquals(true, handle.invoke(installed, crash));

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // Named crash_ plus the date and the time to the second, with a .log suffix.
        assertTrue(files[0].getName(), files[0].getName().matches("crash_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.log"));
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("java.lang.IllegalStateException: home page broke"));
        // The stack names this test method, where the exception was built.
        assertTrue(report.contains("at " + getClass().getName() + ".anUncaughtExceptionLeavesACrashFileWithTheStack"));
        assertTrue(report.contains("java.lang.NumberFormatException: bad weight"));
        // Alongside the stack the report carries app details such as VersionCode=1.
        assertTrue(report.contains("VersionCode=1"));
    }
}
