/*
 * Exercises the login screen: the proceed card is clickable with both fields filled and not with
 * either empty, a right password opens the events screen and finishes login, a wrong one marks the
 * password field until it is edited, and a missing network shows a toast.
 */
package com.talvonor.informer;

import static com.talvonor.informer.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.ViewIds;
import com.talvonor.informer.ui.activity.EventsActivity;
import com.talvonor.informer.ui.activity.LoginActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppHost {

    @Test
    public void rightPasswordOpensEventsOfTheAccount() throws Exception {
        LoginActivity login = fill("user@example.com", "secret");
        assertTrue(login.findViewById(ViewIds.cardProceed).isClickable());
        login.findViewById(ViewIds.cardProceed).performClick();
        EventsActivity events = AppHost.awaitScreen(EventsActivity.class);
        assertEquals("user@example.com", ((TextView) events.findViewById(ViewIds.txtAccountName)).getText().toString());
        // The data file gives this account four cameras, and the header shows the count as plain
        // text.
        assertEquals("4", ((TextView) events.findViewById(ViewIds.txtCamerasCount)).getText().toString());
        // Sign-in finishes the login screen rather than leaving it under the events screen.
        assertTrue(login.isFinishing());
        // The login screen fills in the last signed-in email.
        assertEquals("user@example.com", AppHost.textOf(AppHost.open(LoginActivity.class), ViewIds.textInputLogin));
    }

    @Test
    public void wrongPasswordShowsErrorUntilEdited() throws Exception {
        LoginActivity login = fill("user@example.com", "wrong");
        login.findViewById(ViewIds.cardProceed).performClick();
        TextInputLayout password = login.findViewById(ViewIds.textInputPassword);
        AppHost.await(() -> password.getError() != null);
        assertEquals(login.getString(R.string.error_wrong_credentials), password.getError().toString());
        assertSame(login, AppHost.current);
        // After a rejected password the card stays unclickable, so the same credentials cannot be
        // sent again unchanged.
        assertFalse(login.findViewById(ViewIds.cardProceed).isClickable());
        type(login, ViewIds.textInputPassword, "secret");
        // Editing the password clears the error and makes the card clickable again.
        assertNull(password.getError());
        assertTrue(login.findViewById(ViewIds.cardProceed).isClickable());
    }

    @Test
    public void noNetworkShowsToast() throws Exception {
        AppHost.network(false);
        LoginActivity login = fill("user@example.com", "secret");
        login.findViewById(ViewIds.cardProceed).performClick();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // The toast is the only reaction; the login screen stays current.
        assertSame(login, AppHost.current);
    }

    @Test
    public void emptyFieldKeepsProceedUnclickable() throws Exception {
        LoginActivity login = fill("user@example.com", "");
        assertFalse(login.findViewById(ViewIds.cardProceed).isClickable());
        type(login, ViewIds.textInputPassword, "secret");
        // Clearing the login after the password is filled also disables the card, so either empty
        // field is enough.
        type(login, ViewIds.textInputLogin, "");
        assertFalse(login.findViewById(ViewIds.cardProceed).isClickable());
    }
}
