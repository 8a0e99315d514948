/*
 * Passes a click on an event row to the adapter's onEventClick callback with the event at the
 * holder's current position.
 */
package app.ui.events;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EventClickListener implements View.OnClickListener {

    public final EventsAdapter.EventViewHolder holder;
    public final EventsAdapter adapter;

    public EventClickListener(EventsAdapter adapter, EventsAdapter.EventViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        // The position is read when the click happens. Negative positions and positions past the
        // end of the list are skipped, so a stale row does nothing.
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < this.adapter.events.size()){
            Function1 callback = this.adapter.onEventClick;
            Object clickedEvent = this.adapter.events.get(holder.getAdapterPosition());
            Intrinsics.checkExpressionValueIsNotNull(clickedEvent, "items[viewHolder.adapterPosition]");
            callback.invoke(clickedEvent);
        }
    }
}
