/*
 * Leaves the splash screen once session restoration reports back. It stops the activity's timer,
 * opens the events screen if an account was restored or the login screen otherwise, and closes the
 * splash with a fade.
 */
package app.ui.splash;

import android.content.Intent;

import com.talvonor.informer.ui.activity.EventsActivity;
import com.talvonor.informer.ui.activity.LoginActivity;
import com.talvonor.informer.ui.activity.SplashScreenActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Action to decide to show Login or Events page.
 */
public final class SplashNavigationAction extends Lambda implements Function1 {

    public final SplashStartAction startAction;

    public SplashNavigationAction(SplashStartAction startAction) {
        super(1);
        this.startAction = startAction;
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((boolean) p1);
        return Unit.INSTANCE;
    }

    public void invoke(boolean restoredAccount) {
        SplashScreenActivity splashScreenActivity = this.startAction.activity;
        // cancel stops scheduled tasks, and purge then removes them from the timer's queue.
        splashScreenActivity.timer.cancel();
        splashScreenActivity.timer.purge();
        Intent intent;

        if (restoredAccount) {
            intent = new Intent(this.startAction.activity, EventsActivity.class);
        } else {
            intent = new Intent(this.startAction.activity, LoginActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startAction.activity.startActivity(intent);
        // finishAffinity closes this activity and those below it with the same affinity, so back
        // does not return to the splash. The fade override is set after this, for the transition
        // just started.
        this.startAction.activity.finishAffinity();
        this.startAction.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
