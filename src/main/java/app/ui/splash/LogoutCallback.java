package app.ui.splash;

import com.talvonor.informer.ui.activity.EventsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Logout callback whose boolean result is ignored; it hands the events activity to
 * EventsActivity.logoutFrom.
 */
public final class LogoutCallback extends Lambda implements Function1 {

    /**
     * The callback keeps this activity referenced for as long as the callback itself lives.
     */
    public final EventsActivity activity;

    public LogoutCallback(EventsActivity activity) {
        // Arity 1 matches Function1; the one argument is the Boolean result.
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object value) {
        // Unboxes the Kotlin argument, so a null or non-Boolean value throws before any navigation
        // happens.
        this.invoke(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

    public void invoke(boolean resultEvents) {
        // Every result takes the same path through logoutFrom with the activity.
        EventsActivity.logoutFrom(this.activity);
    }

}
