package com.talvonor.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ViewIds;
import com.talvonor.informer.system.Firebase;
import com.talvonor.informer.ui.activity.LoginActivity;
import com.talvonor.informer.ui.activity.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start("src/test/resources/accounts.json");
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void launcherWithoutSessionEndsOnLogin() throws Exception {
        assertEquals(SplashScreenActivity.class, AppHost.launch().getClass());
        LoginActivity login = AppHost.awaitScreen(LoginActivity.class);
        // The splash went on only after the token request had stored a token.
        assertFalse(Firebase.Companion2.getToken().isEmpty());
        assertEquals("", AppHost.textOf(login, ViewIds.textInputLogin));
    }
}
