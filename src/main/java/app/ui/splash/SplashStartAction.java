/*
 * Handles the first result on the splash screen. True starts session restoration with the device
 * id and messaging token, and hands over a SplashNavigationAction to pick the next screen. False
 * posts a connection error toast to the UI thread and sets the activity's navigated flag back to
 * false.
 */
package app.ui.splash;

import app.account.AccountManager;

import com.talvonor.informer.system.App;
import com.talvonor.informer.system.Firebase;
import com.talvonor.informer.ui.activity.SplashScreenActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Action to decide what screen showing from splash screen
 */
public final class SplashStartAction extends Lambda implements Function1 {

    public final SplashScreenActivity activity;

    public SplashStartAction(SplashScreenActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        // Unboxes the generic argument. A value that is not a Boolean fails this cast.
        this.invoke((boolean) p1);
        return Unit.INSTANCE;
    }

    public void invoke(boolean result) {
        if (result) {
            String token = Firebase.Companion.getToken();
            AccountManager.Companion
                    .restoreSession(
                            this.activity,
                            App.Companion.getDeviceId(),
                            token,
                            new SplashNavigationAction(this)
                    );
        } else {
            this.activity.runOnUiThread(new SplashConnectionErrorRunnable(this));
            this.activity.navigated = false;
        }
    }
}
