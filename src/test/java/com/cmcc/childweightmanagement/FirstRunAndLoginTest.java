/*
 * Walks through app start: splash routing after its one-second delay, the welcome pages and
 * declaration tick box, and SMS-code requests and login against the stub server. It also covers
 * the role stored for parents and teachers, and the messages shown when the network or the backend
 * fails. Each outcome is read from the toasts and the started intents.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.activity.SplashActivity;
import com.cmcc.childweightmanagement.activity.WelcomePageActivity;
import com.cmcc.childweightmanagement.util.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stub.server.StubServer;

/** J01-J03: first run, welcome and declaration, SMS-code login and role choice. */
public class FirstRunAndLoginTest extends AppTest {

    /** Splash routing with no saved user, then the welcome pages and the declaration's tick box. */
    @Test
    public void firstRunGoesThroughWelcomeToLogin() {
        Activity splash = launch(SplashActivity.class, null);
        // Lets the splash's one-second delay pass, so it can start the next screen.
        wait(Duration.ofSeconds(1));
        Activity welcome = follow(splash);
        assertTrue(welcome instanceof WelcomePageActivity);

        ViewPager pager = welcome.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The enter button is on the last of the four pages.
        pager.setCurrentItem(3, false);
        idle();
        click(welcome, R.id.button_enter_app);
        assertEquals(text(R.string.not_agree_declaration_note), toast());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Ticking the box and then entering opens login and finishes the welcome screen.
        click(welcome, R.id.checkbox_declaration);
        click(welcome, R.id.button_enter_app);
        assertTrue(follow(welcome) instanceof LoginActivity);
        assertTrue(welcome.isFinishing());
    }

    /** Left, or re-created, within its second, the splash routes nowhere. */
    @Test
    public void splashDestroyedWithinItsSecondOpensNothing() {
        // Runs the whole lifecycle through destroy before the delay ends, and the test expects the
        // delayed route to be dropped.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        wait(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void parentLogsInWithTheCodeTheBackendIssued() {
        Activity main = login("13800000002", 0);
        assertTrue(main instanceof MainActivity);
        AppPreferences session = AppPreferences.getInstance(main);
        assertEquals("parent", session.getUserType());
        assertEquals("S0002", session.getStudentMark());
        // The push alias joins the user id and the student mark with an underscore.
        assertEquals(session.getUserId() + "_S0002", JPushInterface.getAlias(111));
        // Only parents see the add tab, and the teacher test checks the reverse.
        assertTrue(main.findViewById(R.id.tab_add).isShown());

        // The next start goes straight to the main screen.
        Activity splash = launch(SplashActivity.class, null);
        wait(Duration.ofSeconds(1));
        assertTrue(follow(splash) instanceof MainActivity);
    }

    @Test
    public void codeChecksShowTheirMessages() {
        Activity login = launch(LoginActivity.class, null);
        // A seven-digit number fails the phone check, so no request is sent.
        type(login, "1380000", "");
        click(login, R.id.btn_get_verify_code);
        assertEquals(text(R.string.phone_number_error), toast());

        type(login, "13800000002", "");
        click(login, R.id.btn_get_verify_code);
        // The stub server records the code it issued for this phone.
        assertNotNull(server.lastCode("13800000002"));
        assertEquals(text(R.string.verification_code_send_success), toast());
        // Re-enabled by hand so a second request can go out at once, which the backend refuses as
        // too frequent.
        login.findViewById(R.id.btn_get_verify_code).setEnabled(true);
        click(login, R.id.btn_get_verify_code);
        assertEquals(text(R.string.verification_code_send_too_more), toast());

        // A code the server did not issue is rejected.
        type(login, "13800000002", "123");
        click(login, R.id.btn_bind_telephone);
        assertEquals(text(R.string.verification_code_error), toast());

        // This click leaves the declaration unticked, so even the issued code is refused with the
        // declaration note.
        click(login, R.id.checkbox_declaration);
        type(login, "13800000002", server.lastCode("13800000002"));
        click(login, R.id.btn_bind_telephone);
        assertEquals(text(R.string.not_agree_declaration_note), toast());
    }

    @Test
    public void teacherReachesTheTeacherTabs() {
        Activity main = login("13900000001", 0);
        assertTrue(main instanceof MainActivity);
        // Teachers are stored with the user type "class".
        assertEquals("class", AppPreferences.getInstance(main).getUserType());
        assertTrue(!main.findViewById(R.id.tab_add).isShown());
    }

    /** Offline nothing is sent; a request that fails gives the button back with its message. */
    @Test
    public void offlineAndFailedRequestsShowTheirMessages() {
        Activity login = launch(LoginActivity.class, null);
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is never sent, and the button stays usable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, "13800000002", "");
        click(login, R.id.btn_get_verify_code);
        assertEquals(text(R.string.network_error), toast());
        assertNull(server.lastCode("13800000002"));
        assertTrue(login.findViewById(R.id.btn_get_verify_code).isEnabled());

        // Restores a connected Wi-Fi network and then stops the server, so the request fails at
        // the backend instead.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.stop();
        click(login, R.id.btn_get_verify_code);
        assertEquals(text(R.string.verification_code_send_failure), toast());
        assertTrue(login.findViewById(R.id.btn_get_verify_code).isEnabled());
        // Starts a new stub server and puts it back in the field, so the field again refers to a
        // running server.
        server = StubServer.start(0);
    }
}
