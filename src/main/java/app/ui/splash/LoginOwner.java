package app.ui.splash;

import com.talvonor.informer.ui.activity.LoginActivity;

/**
 * Holds the login activity that a sign-in error is shown on.
 */
public final class LoginOwner {

    /**
     * Final, so any error goes to the activity given at construction.
     */
    public final LoginActivity activity;

    public LoginOwner(LoginActivity activity) {
        this.activity = activity;
    }
}
