/*
 * Shows a short toast with the connection error message on the splash activity held by the given
 * SplashStartAction.
 */
package app.ui.splash;

import android.widget.Toast;

import app.login.model.ApiClient;

import com.talvonor.informer.ui.activity.SplashScreenActivity;

/**
 * Show connection error toast
 */
public final class SplashConnectionErrorRunnable implements Runnable {

    public final SplashStartAction startAction;

    public SplashConnectionErrorRunnable(SplashStartAction startAction) {
        this.startAction = startAction;
    }

    @Override
    public final void run() {
        // The activity is both the toast's context and the source of the message text.
        SplashScreenActivity splashActivity = this.startAction.activity;
        Toast.makeText(
                splashActivity,
                ApiClient.LoginError.Connection.getMessage(splashActivity),
                Toast.LENGTH_SHORT
        ).show();
    }

}
