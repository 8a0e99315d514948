/*
 * Keeps the shared list of events in a static array and refreshes it on a repeating timer.
 * startSync schedules a SyncTask that on each tick checks connectivity and fetches events with the
 * given SID. When any events come back, it replaces the array and hands it to the adapter.
 * cancelSync stops the timer.
 */
package app.account;

import app.login.model.ApiClient;
import app.ui.events.EventsAdapter;
import kotlin.Unit;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public final class Event {
    public static final Companion Companion = new Companion();
    /**
     * Starts empty, so getEvents returns an array rather than null before any sign-in; setEvents
     * swaps the reference without copying.
     */
    public static Event[] events = new Event[0];
    public static Timer syncTimer = new Timer();
    public final long id;
    public final Calendar dateTime;
    public final int duration;
    public final String link;
    public final String label;
    public final long timeMillis;

    public final String getLink() {
        return this.link;
    }

    /**
     * ignoredLong and ignoredInt are not stored. timeMillis is read from dateTime once, so later
     * changes to that Calendar do not reach it.
     */
    public Event(long id, long ignoredLong, Calendar dateTime, int duration, int ignoredInt, String link, String label) {
        this.id = id;
        this.dateTime = dateTime;
        this.duration = duration;
        this.link = link;
        this.label = label;
        this.timeMillis = dateTime.getTimeInMillis();
    }

    public static final class Companion {

        public static final class SyncTask extends TimerTask {
            public final EventsAdapter adapter;
            public final String sid;
            public final String androidId;
            public final String token;

            public SyncTask(EventsAdapter adapter, String sid, String androidId, String token) {
                this.adapter = adapter;
                this.sid = sid;
                this.androidId = androidId;
                this.token = token;
            }

            @Override
            public void run() {
                ApiClient.helper.checkConnectivity(adapter.activity, connected -> {
                    if (connected) {
                        AccountManager.Companion.fetchEvents(sid, androidId, token, fetched -> {
                            // An empty or failed fetch leaves the previous list and the adapter as
                            // they were.
                            if (fetched != null && fetched.length != 0) {
                                Event.Companion.setEvents(fetched);
                                adapter.updateEvents(Event.Companion.getEvents());
                            }
                            return Unit.INSTANCE;
                        });
                    }
                    return Unit.INSTANCE;
                });
            }
        }

        private Companion() {
        }

        public final Event[] getEvents() {
            return Event.events;
        }

        public final void setEvents(Event[] eventArr) {
            Event.events = eventArr;
        }

        public final void startSync(EventsAdapter eventsAdapter, String sid, String androidId, String token) {
            // A cancelled Timer takes no new tasks, so each start makes a fresh one. expiryMillis
            // must be above zero, since Timer.schedule rejects a non-positive period, so a session
            // has to be signed in or restored first.
            Event.syncTimer = new Timer();
            Event.syncTimer.schedule(new SyncTask(eventsAdapter, sid, androidId, token), AccountManager.Companion.getInstance().expiryMillis, AccountManager.Companion.getInstance().expiryMillis);
        }

        public final void cancelSync() {
            // cancel drops the pending SyncTask and stops the timer after any run in progress;
            // purge then clears cancelled tasks from its queue.
            Event.syncTimer.cancel();
            Event.syncTimer.purge();
        }
    }
}
