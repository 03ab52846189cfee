/*
 * Drives the app under Robolectric through first launch, login and logout, checking each hand-off
 * by the intent the previous screen started. Login and the home feed answer later, so the test
 * waits on conditions through Api.await before reading results. UserDetails on the application
 * context holds who is signed in: login writes it, and the last test seeds it directly.
 */
package com.valvavia.vidstatus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.profile.SpecialProfileActivity;
import com.valvavia.vidstatus.signup.LoginActivity;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;
import com.valvavia.vidstatus.welcome.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launcher, log in, home screen, log out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application context that UserDetails reads and writes, so values set here are what the
     * screens see.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Api.start();
    }

    private Intent nextStarted(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one; it
        // returns null when nothing was started, which the empty-number check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherWithNoUserOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loginWithANumberReachesHomeShowingHotClips() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));

        ((EditText) login.findViewById(R.id.mobile)).setText("9000000002");
        login.findViewById(R.id.login).performClick();
        // Peeking leaves the intent in place, so nextStarted below can still take it once the
        // login answer has arrived.
        Api.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = nextStarted(login);
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        UserDetails user = new UserDetails(context);
        assertEquals("2", user.getId());
        assertEquals("1", user.getIsActive());

        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class, home).setup().get();
        Api.await(() -> {
            RecyclerView hot = dash.findViewById(R.id.recycler);
            return hot != null && hot.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void avatarOpensOwnProfileAndLogoutLeadsBackToLogin() {
        UserDetails user = new UserDetails(context);
        user.setId("3");
        user.setIsActive("1");
        // Id and active flag are set before home is built, so it opens as user 3 without going
        // through login.
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        DashBoardActivity.profile_avatar.performClick();
        Intent profile = nextStarted(dash);
        assertEquals(SpecialProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("UID"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // The intent logout started is fed to a fresh splash, which must again route to login, as
        // it does with no user in the first test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, nextStarted(settings)).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
