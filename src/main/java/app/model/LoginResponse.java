package app.model;

import app.account.AccountManager;
import app.account.Event;

import java.util.Calendar;

/**
 * The account service's reply to a sign-in or session request, read by Jackson in ApiClient.
 */
public final class LoginResponse {
    private String email;
    private int sessionMillis;
    private String language;
    private long lastUpdated;
    private String sid;
    private int timeZoneOffset;
    private int expirySeconds;
    private int camerasCount;
    /**
     * Starts empty, so a reply that leaves out events yields an empty array rather than null.
     */
    public EventData[] events = new EventData[0];

    public final String getEmail() {
        return this.email;
    }

    public final int getSessionMillis() {
        return this.sessionMillis;
    }

    public final String getLanguage() {
        return this.language;
    }

    /**
     * Milliseconds since the epoch.
     */
    public final long getLastUpdated() {
        return this.lastUpdated;
    }

    public final String getSid() {
        return this.sid;
    }

    /**
     * The account's time zone offset from GMT in milliseconds.
     */
    public final int getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    public final int getExpirySeconds() {
        return this.expirySeconds;
    }

    public final int getCamerasCount() {
        return this.camerasCount;
    }

    public static final class EventData {
        public long id;
        /**
         * Milliseconds since the epoch.
         */
        public long time;
        /**
         * Seconds.
         */
        public int duration;
        public String link;
        public String label;

        /**
         * The zone only sets how the calendar's fields read; the instant stays this.time. For time
         * 1600000000000 in a GMT account, the fields read 13.09.2020 12:26.
         */
        public final Event toEvent() {
            // In the account's zone, which sign-in and restore set before the events are read.
            Calendar dateTime = Calendar.getInstance(AccountManager.Companion.getInstance().getTimeZone());
            dateTime.setTimeInMillis(this.time);
            // The 0 in the fifth argument is fixed for every event built from a reply.
            return new Event(this.id, this.time, dateTime, this.duration, 0, this.link, this.label);
        }
    }
}
