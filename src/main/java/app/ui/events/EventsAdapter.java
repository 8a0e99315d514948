/*
 * Binds a list of Event objects to RecyclerView rows. A date header goes above the first row of
 * each calendar day, and titles of events newer than AccountManager's lastUpdated value are shown
 * in bold. The list lives in events, and updateEvents replaces its contents by posting the swap to
 * the UI thread through the activity. The constructor and that swap both set lastUpdated to the
 * first event's timeMillis, or 0 for an empty list. onCreateViewHolder inflates each row and gives
 * its title view an EventClickListener, which reads events and onEventClick back from this
 * adapter. Grouping and time text use the account's time zone from AccountManager.
 */
package app.ui.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.Event;

import com.talvonor.informer.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter showing events grouped by day.
 */
public final class EventsAdapter extends RecyclerView.Adapter {
    /**
     * This list is shared with EventClickListener. updateEvents clears and refills this same list
     * object instead of assigning a new one.
     */
    public ArrayList<Event> events;

    /**
     * Click event callback.
     * Allows listen onClick event.
     */
    public final Function1<Event, Unit> onEventClick;

    /**
     * Only used to run list replacements on the UI thread.
     */
    public final Activity activity;


    /**
     * Constructor for EventsAdapter.
     * @param activity activity used to post list updates to the UI thread.
     * @param items collection of data.
     * @param callback called with the clicked event.
     */
    public EventsAdapter(Activity activity, ArrayList<Event> items, Function1<? super Event, Unit> callback) {
        super();
        // A null argument ends in an exception here, before any field is set.
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            throw null;
        }
        if (items == null) {
            Intrinsics.checkNotNullParameter(items, "items");
            throw null;
        }
        if (callback == null) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            throw null;
        }
        this.activity = activity;
        this.events = items;
        this.onEventClick = (Function1<Event, Unit>) callback;
        // Marks the first item's time as the last-seen point. In onBindViewHolder only events with
        // a larger timeMillis get a bold title. For example, if the list starts at 5000, an event
        // at 5000 stays normal and one at 6000 would be bold.
        AccountManager.Companion.getInstance().lastUpdated =
            this.events.size() > 0 ?
                this.events.get(0).timeMillis
                : 0;
    }

    /**
     * Update events on the UI thread
     * @param newEvents new set of events
     */
    public final void updateEvents(Event[] newEvents) {
        if(newEvents == null) {
            Intrinsics.checkNotNullParameter(newEvents, "events");
            throw null;
        }
        // The list is replaced only when the new array is non-empty and either the current list is
        // empty or the first timeMillis differs. For example, current first 1000 and new first
        // 1000 gives no change, while new first 2000 swaps. An empty array is ignored, so this
        // path never empties the list.
        if((events.isEmpty() && newEvents.length != 0) ||
            (!events.isEmpty() && newEvents.length != 0 && events.get(0).timeMillis != newEvents[0].timeMillis)) {
            // The copy is posted to the UI thread, so the list never changes while it is drawn,
            // scrolled or clicked.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    events.clear();
                    CollectionsKt.addAll(events, newEvents);
                    // Updated before the notify call, so rebound rows compare against the new first
                    // event.
                    AccountManager.Companion.getInstance().lastUpdated =
                        events.size() > 0 ?
                            events.get(0).timeMillis
                            : 0;
                    // This is a full refresh, because old and new contents are not compared row by
                    // row.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        // Holders come only from onCreateViewHolder, which builds EventViewHolder, so this cast
        // matches.
        EventViewHolder viewHolder = (EventViewHolder)holder;
        if (viewHolder == null) {
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
            throw null;
        } else {
            // Uses the holder's own adapter position instead of the argument, and binds nothing
            // when it falls outside 0 to getItemCount() - 1.
            int position = viewHolder.getAdapterPosition();
            if (position >= 0 && viewHolder.getAdapterPosition() < this.getItemCount()) {
                Object current = this.events.get(position);
                Intrinsics.checkExpressionValueIsNotNull(current, "items[adapterPosition]");
                Event event = (Event) current;
                Calendar calendar = event.dateTime;
                // Sets the account zone on the event's own Calendar, so YEAR, DAY_OF_YEAR and the
                // time text below are computed in that zone.
                calendar.setTimeZone(AccountManager.Companion.getInstance().getTimeZone());
                Calendar calendarToday = Calendar.getInstance(AccountManager.Companion.getInstance().getTimeZone());

                // A header shows on row 0 and wherever the year or day of year differs from the
                // previous row. For example, rows at 23:50 and 00:10 the next day both get
                // headers, while a second row on the same day hides its header and divider.
                if (position == 0 || calendar.get(Calendar.YEAR) != this.events.get(position - 1).dateTime.get(Calendar.YEAR) ||
                        calendar.get(Calendar.DAY_OF_YEAR) != this.events.get(position - 1).dateTime.get(Calendar.DAY_OF_YEAR)) {
                    viewHolder.dateView.setVisibility(View.VISIBLE);
                    viewHolder.dateDivider.setVisibility(View.VISIBLE);
                    // The label compares this event against the current time in the account zone.
                    viewHolder.dateView.setText(
                            viewHolder.formatDayLabel(viewHolder.itemView.getContext(), event.dateTime, calendarToday)
                    );
                } else {
                    viewHolder.dateView.setVisibility(View.GONE);
                    viewHolder.dateDivider.setVisibility(View.GONE);
                }

                // 24-hour time in the default locale and the account zone, e.g. "09:05".
                SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                simpleDateFormatTime.setTimeZone(calendar.getTimeZone());
                viewHolder.timeView.setText(simpleDateFormatTime.format(event.dateTime.getTime()));

                // Shows event.duration followed by the seconds unit string, e.g. 12 gives "12 "
                // plus the unit.
                viewHolder.durationView.setText(
                    String.format(event.duration + " " + viewHolder.itemView.getContext().getString(R.string.util_time_sec), new Object[0])
                );
                viewHolder.titleView.setText(event.label);
                // The comparison is strict, so an event whose timeMillis equals lastUpdated keeps
                // the normal style.
                if(event.timeMillis > AccountManager.Companion.getInstance().lastUpdated) {
                    viewHolder.titleView.setTypeface(viewHolder.titleView.getTypeface(), Typeface.BOLD);
                } else {
                    // Recycled holders may still be bold from an earlier row, so the normal style
                    // is set explicitly here.
                    viewHolder.titleView.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        } else {
            // attachToRoot is false because RecyclerView adds the row itself. The parent only
            // supplies layout params.
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_event, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(pare…      false\n            )");

            EventViewHolder viewHolder = new EventViewHolder(itemView);
            TextView txtEvent = viewHolder.itemView.findViewById(R.id.txtEvent);
            // Only the title view reacts to clicks. The listener finds the event when it is
            // tapped, so it stays right as the holder is reused for other rows.
            txtEvent.setOnClickListener(new EventClickListener(this, viewHolder));
            return viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    /**
     * Holds the five views of one row, looked up once when the holder is created.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        public final TextView dateView;
        public final View dateDivider;
        public final TextView timeView;
        public final TextView durationView;
        public final TextView titleView;

        /**
         * Compares only YEAR and DAY_OF_YEAR. For example, if today is day 120, a calendar on day
         * 120 gives the today string and day 119 of the same year gives yesterday. Day 118, or any
         * other year, falls through to a dd.MM.yyyy date.
         */
        public final String formatDayLabel(Context context, Calendar calendar, Calendar today) {
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                //day label, not absolute date
                if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    //today
                    String todayString = context.getString(R.string.date_today);
                    Intrinsics.checkExpressionValueIsNotNull(todayString, "context.getString(R.string.date_today)");
                    return todayString;
                }

                if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1) {
                    //yesterday
                    String yesterdayString = context.getString(R.string.date_yesterday);
                    Intrinsics.checkExpressionValueIsNotNull(yesterdayString, "context.getString(R.string.date_yesterday)");
                    return yesterdayString;
                }
            }

            //else show absolute date label
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            // In the calendar's zone, the account zone that grouped the rows.
            simpleDateFormat.setTimeZone(calendar.getTimeZone());
            String label = simpleDateFormat.format(calendar.getTime());
            Intrinsics.checkExpressionValueIsNotNull(label, "simpleDateFormat.format(calendar.time)");
            return label;
        }

        /**
         * Each id must exist in the inflated layout. If a lookup returns null, the not-null check
         * throws.
         */
        public EventViewHolder(View itemView) {
            super(itemView);

            if (itemView == null) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                throw null;
            } else {
                View findViewById = itemView.findViewById(R.id.txtDate);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.txtDate)");
                this.dateView = (TextView) findViewById;
                findViewById = itemView.findViewById(R.id.underlineDate);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.underlineDate)");
                this.dateDivider = findViewById;
                findViewById = itemView.findViewById(R.id.txtTime);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.txtTime)");
                this.timeView = (TextView) findViewById;
                findViewById = itemView.findViewById(R.id.txtDuration);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.txtDuration)");
                this.durationView = (TextView) findViewById;
                findViewById = itemView.findViewById(R.id.txtEvent);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.txtEvent)");
                this.titleView = (TextView) findViewById;
            }
        }
    }
}
