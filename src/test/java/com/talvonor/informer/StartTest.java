/*
 * Checks that a launch first shows the splash screen and then reaches the login screen, with a
 * push token stored and the login field empty.
 */
package com.talvonor.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ViewIds;
import com.talvonor.informer.system.Firebase;
import com.talvonor.informer.ui.activity.LoginActivity;
import com.talvonor.informer.ui.activity.SplashScreenActivity;

import org.junit.Test;

public class StartTest extends AppHost {

    @Test
    public void launcherWithoutSessionEndsOnLogin() throws Exception {
        // The object launch returns must already be the splash, before awaitScreen waits for login
        // to appear.
        assertEquals(SplashScreenActivity.class, AppHost.launch().getClass());
        LoginActivity login = AppHost.awaitScreen(LoginActivity.class);
        // The splash went on only after the token request had stored a token.
        assertFalse(Firebase.Companion.getToken().isEmpty());
        assertEquals("", AppHost.textOf(login, ViewIds.textInputLogin));
    }
}
