package com.cmcc.childweightmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;
import stub.server.StubServer;

/** Runs the app in Robolectric against the backend replacement, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new process would start with no cached preferences; each test is a fresh install.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StubServer.start(0);
        System.setProperty("server.url", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("server.url");
        server.stop();
    }

    /** Starts an activity with the intent and brings it to the resumed state. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    protected static void idle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (pendingCalls() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (pendingCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass on the main looper, e.g. for the splash's one-second routing. */
    protected static void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    private static int pendingCalls() {
        for (Field field : HttpCallback.class.getDeclaredFields()) {
            if (field.getType() == OkHttpClient.class) {
                try {
                    field.setAccessible(true);
                    OkHttpClient client = (OkHttpClient) field.get(
                            java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null
                                    : HttpCallback.getInstance(org.robolectric.RuntimeEnvironment.getApplication()));
                    return client == null ? 0
                            : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return 0;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int id, Object... args) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Types the phone and code into the login screen and presses the button given. */
    static void type(Activity login, String phone, String code) {
        ((android.widget.EditText) login.findViewById(R.id.edittext_telephone_input)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.edittext_verify_code)).setText(code);
    }

    /** Logs in through the real screens and picks the role row given; returns MainActivity. */
    protected Activity login(String phone, int row) {
        Activity login = launch(LoginActivity.class, null);
        type(login, phone, "");
        click(login, R.id.btn_get_verify_code);
        type(login, phone, server.lastCode(phone));
        click(login, R.id.btn_bind_telephone);
        android.widget.ListView roles = login.findViewById(R.id.listview);
        org.junit.Assert.assertNotNull(roles);
        shadowOf(roles).performItemClick(row);
        idle();
        return follow(login);
    }

}
