/*
 * Covers the saved session: restart drops what the app holds in memory but keeps shared
 * preferences, so a launch after it goes through the splash screen, which either restores the
 * events screen from the saved sid or falls back to login. It also checks how the splash screen
 * handles a missing network and both buttons of the logout dialog.
 */
package com.talvonor.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.ViewIds;
import app.account.AccountManager;
import app.model.LoginResponse;
import com.talvonor.informer.ui.activity.EventsActivity;
import com.talvonor.informer.ui.activity.LoginActivity;
import com.talvonor.informer.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

public class SessionTest extends AppHost {

    private static String savedSid() {
        // Reads the sid straight from the account preferences; null when none was ever saved.
        return AppHost.context().getSharedPreferences("account", Context.MODE_PRIVATE).getString("accountSID", null);
    }

    @Test
    public void startRestoresSavedSession() throws Exception {
        AppHost.signIn("user@example.com", "secret");
        restart();
        AppHost.launch();
        EventsActivity events = AppHost.awaitScreen(EventsActivity.class);
        assertEquals("user@example.com", ((TextView) events.findViewById(ViewIds.txtAccountName)).getText().toString());
        // The one row is the data file's old event, loaded again under the restored session.
        assertEquals(1, AppHost.rows(events).size());
    }

    @Test
    public void unknownSidLeadsToLogin() throws Exception {
        AccountManager.Companion.saveSession(AppHost.context(), "unknown", "user@example.com");
        AppHost.launch();
        LoginActivity login = AppHost.awaitScreen(LoginActivity.class);
        assertEquals("user@example.com", AppHost.textOf(login, ViewIds.textInputLogin));
    }

    @Test
    public void noNetworkAtStartShowsToastAndTriesAgain() throws Exception {
        AppHost.network(false);
        SplashScreenActivity splash = (SplashScreenActivity) AppHost.launch();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(splash.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // The splash stays the current screen after the toast: no activity was started.
        assertSame(splash, AppHost.current);
        AppHost.network(true);
        AppHost.awaitScreen(LoginActivity.class);
    }

    @Test
    public void splashLeftWithoutNetworkDoesNotNavigateLater() throws Exception {
        AppHost.network(false);
        AppHost.launch();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        // The splash is paused, stopped and destroyed before the network returns; the check below
        // expects nothing left running to start an activity.
        AppHost.controller.pause().stop().destroy();
        AppHost.network(true);
        // The splash timer's next run would have come within 5 seconds.
        Thread.sleep(6000);
        // Runs whatever was posted to the main thread during the sleep before checking for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps imgLogout and returns the dialog that it shows. */
    private static androidx.appcompat.app.AlertDialog openLogoutDialog(EventsActivity events) {
        events.findViewById(ViewIds.imgLogout).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(events.getString(R.string.dialog_logout_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(events.getString(R.string.dialog_logout_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void logoutOkEndsSessionAndShowsLogin() throws Exception {
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        // Kept before logout so the old session can be probed with the service afterwards.
        String sid = AccountManager.instance.sid;
        androidx.appcompat.app.AlertDialog dialog = openLogoutDialog(events);
        assertEquals(events.getString(R.string.dialog_btn_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = AppHost.awaitScreen(LoginActivity.class);
        assertEquals("user@example.com", AppHost.textOf(login, ViewIds.textInputLogin));
        // Logout leaves an empty string under the key instead of removing it, so savedSid returns
        // "" rather than null.
        assertEquals("", savedSid());
        // The service no longer knows the session.
        AtomicReference<LoginResponse> answer = new AtomicReference<>(new LoginResponse());
        AccountManager.Companion.fetchProfile(sid, "", "", response -> {
            answer.set(response);
            return Unit.INSTANCE;
        });
        AppHost.await(() -> answer.get() == null);
        // A fresh start with the emptied saved sid must land on login rather than restore the
        // events screen.
        restart();
        AppHost.launch();
        AppHost.awaitScreen(LoginActivity.class);
    }

    @Test
    public void logoutCancelKeepsEvents() throws Exception {
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        androidx.appcompat.app.AlertDialog dialog = openLogoutDialog(events);
        assertEquals(events.getString(R.string.dialog_btn_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits for the dialog to close, then checks that the screen, the sid in memory and the
        // saved sid are all unchanged.
        AppHost.await(() -> !dialog.isShowing());
        assertSame(events, AppHost.current);
        assertFalse(events.isFinishing());
        assertTrue(AccountManager.instance.hasSid());
        assertEquals(AccountManager.instance.sid, savedSid());
    }
}
