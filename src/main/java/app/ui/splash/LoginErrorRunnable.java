/*
 * Shows a login failure on the owner's activity. A credentials error becomes the password field's
 * error text, a connection error becomes a short toast, and any other error type shows nothing.
 * After any branch, the proceed button is refreshed through LoginActivity.updateProceedButton.
 */
package app.ui.splash;

import android.widget.Toast;

import app.ViewIds;
import app.login.model.ApiClient;

import com.talvonor.informer.ui.activity.LoginActivity;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Set error to ui for wrong username or password response
 * Show toast in case of connection issue.
 */
public final class LoginErrorRunnable implements Runnable {

    public final LoginOwner owner;
    public final ApiClient.LoginError errorType;

    public LoginErrorRunnable(LoginOwner owner, ApiClient.LoginError errorType) {
        this.owner = owner;
        this.errorType = errorType;
    }

    @Override
    public final void run() {
        TextInputLayout layout;
        // Both branches take the message text from the error type itself, with the activity as
        // context.
        switch (this.errorType) {
            case Credentials:
                layout = (TextInputLayout) this.owner.activity.findViewById(ViewIds.textInputPassword);
                Intrinsics.checkExpressionValueIsNotNull(layout, "textInputPassword");
                layout.setError(this.errorType.getMessage(this.owner.activity));
                break;
            case Connection:
                Toast.makeText(
                        this.owner.activity,
                        this.errorType.getMessage(this.owner.activity),
                        Toast.LENGTH_SHORT
                ).show();
                break;
            default:
                break;
        }

        // Runs for every error type, including the default branch.
        LoginActivity.updateProceedButton(this.owner.activity);
    }

}
