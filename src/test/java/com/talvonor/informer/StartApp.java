package com.talvonor.informer;

import static com.talvonor.informer.AppHost.current;
import static com.talvonor.informer.AppHost.describe;

import android.view.View;

import app.ViewIds;
import com.talvonor.informer.ui.activity.LoginActivity;
import com.talvonor.informer.ui.activity.SplashScreenActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts the account service stand-in on its data file and the app
 * from its launcher activity, and prints the screen that it settles on. With -Demail and
 * -Dpassword it then signs in on the login screen and prints the screen after that.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The default path is relative to the working directory.
        AppHost.start(System.getProperty("data", "stubs/service/accounts.json"));
        try {
            AppHost.launch();
            // The splash hands off to another screen, which is printed whether or not it is login.
            AppHost.await(() -> !(current instanceof SplashScreenActivity));
            System.out.println("Screen: " + describe(current));
            String email = System.getProperty("email");
            // Without -Demail, or when the app landed somewhere other than login, nothing more is
            // done.
            if (email != null && current instanceof LoginActivity) {
                LoginActivity login = AppHost.fill(email, System.getProperty("password", ""));
                login.findViewById(ViewIds.cardProceed).performClick();
                // Any of three outcomes ends the wait: another screen, a toast, or an error on the
                // password field. Waiting for a new screen alone would not end on a rejected
                // sign-in.
                AppHost.await(() -> current != login || ShadowToast.getLatestToast() != null
                        || ((TextInputLayout) login.findViewById(ViewIds.textInputPassword)).getError() != null);
                System.out.println("Screen: " + describe(current));
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            // Stops the service even when launching or waiting throws.
            AppHost.stop();
        }
    }
}
