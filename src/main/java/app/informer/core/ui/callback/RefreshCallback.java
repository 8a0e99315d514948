package app.informer.core.ui.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ViewIds;
import app.account.Event;

import com.talvonor.informer.ui.activity.EventsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Pull-to-refresh result: stops the spinner and, when events came, shows them.
 */
public final class RefreshCallback extends Lambda implements Function1 {

    /**
     * This activity owns the spinner and the adapter that the result is applied to.
     */
    public final EventsActivity activity;

    public RefreshCallback(EventsActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        // Kotlin passes the argument untyped. Null passes the cast and counts as a failed fetch,
        // while any other non-array type throws here.
        this.invoke((Event[]) p1);
        return Unit.INSTANCE;
    }

    public void invoke(Event[] events) {
        // The fetch answers off the UI thread; null means it failed or brought no events.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ((SwipeRefreshLayout) activity.findCachedView(ViewIds.swipeRefreshLayoutEvents)).setRefreshing(false);
                if (events != null) {
                    // The shared store is set before the adapter, so both hold the same array
                    // afterwards.
                    Event.Companion.setEvents(events);
                    activity.eventsAdapter.updateEvents(events);
                }
            }
        });
    }
}
