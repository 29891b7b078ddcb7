package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
                                    : HttpCallback.getInstance(RuntimeEnvironment.getApplication()));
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
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Types the phone and code into the login screen and presses the button given. */
    static void type(Activity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.edittext_telephone_input)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_verify_code)).setText(code);
    }

    /** Logs in through the real screens and picks the role row given; returns MainActivity. */
    protected Activity login(String phone, int row) {
        Activity login = launch(LoginActivity.class, null);
        type(login, phone, "");
        click(login, R.id.btn_get_verify_code);
        type(login, phone, server.lastCode(phone));
        click(login, R.id.btn_bind_telephone);
        ListView roles = login.findViewById(R.id.listview);
        assertNotNull(roles);
        shadowOf(roles).performItemClick(row);
        idle();
        return follow(login);
    }

    /** Lays a list out on a full screen so that its rows exist as children. */
    protected static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The dialog of the DialogFragment shown under the tag, once it shows. */
    protected static Dialog dialog(Activity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.getDialog().isShowing());
        return fragment.getDialog();
    }
}
