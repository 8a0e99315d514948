/*
 * Holds the signed-in account in one shared instance and drives sign-in, session restore, event
 * fetching and logout. signIn and restoreSession both check connectivity first, then send a
 * request on a new thread. On an Ok reply they copy the profile fields into the shared instance
 * and replace the shared Event list. signIn also stores the SID and email in the "account"
 * preferences, which restoreSession later reads back. logout blanks the stored SID at once, then
 * sends the logout request with the SID still held in memory.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import app.login.model.ApiClient;
import app.login.model.ApiClient.LoginError;
import app.model.LoginResponse;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;

public final class AccountManager {
    public static final Companion Companion = new Companion();
    /**
     * The one shared account: Companion.getInstance returns this field, and sign-in and restore
     * write into it rather than creating a new object.
     */
    public static AccountManager instance = new AccountManager();

    public String email;

    public long lastUpdated;

    public String sid;

    /**
     * Built from the response's offset, read as milliseconds; it stays at a zero offset until a
     * sign-in or restore succeeds.
     */
    public SimpleTimeZone timeZone;

    public int sessionMillis;

    /**
     * In milliseconds, converted from the response's expiry in seconds; Event.startSync uses it as
     * both the first delay and the repeat period of event syncing.
     */
    public long expiryMillis;

    public int camerasCount;

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    // The locale is accepted but not kept.
    public final void setLocale(Locale locale) {
    }

    public final void setSid(String sid) {
        this.sid = sid;
    }

    public final SimpleTimeZone getTimeZone() {
        return this.timeZone;
    }

    public final void setTimeZone(SimpleTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public final void setSessionMillis(int sessionMillis) {
        this.sessionMillis = sessionMillis;
    }

    public final void setExpiryMillis(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    /**
     * Empty strings rather than null let hasSid call length() and let saveSession store values
     * before any sign-in.
     */
    public AccountManager() {
        this.email = "";
        this.sid = "";
        this.timeZone = new SimpleTimeZone(0, "GMT");
    }

    /**
     * True only for a non-empty SID, so a fresh instance, with the constructor's empty string,
     * reports false.
     */
    public final boolean hasSid() {
        if (this.sid.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Blanks the stored SID at once but keeps the stored email, so loadEmail still returns it. The
     * in-memory sid is left untouched because LogoutTask reads it to tell the server which session
     * to end. The callback receives true only for an Ok reply.
     */
    public final void logout(Context context, String androidId, String token, Function1<? super Boolean, Unit> callback) {
        Companion.saveSession(context, "", instance.email);
        new Thread(new LogoutTask(this, androidId, token, callback)).start();
    }

    public static final class Companion {

        /**
         * When offline it reports LoginError.Connection and sends no request. Otherwise
         * authenticate posts the credentials. On Ok with a response, every profile field is copied
         * into the shared instance, the event list is rebuilt and the SID and email are saved, and
         * only then is the callback told true, so a listener that reads the instance or the
         * preferences sees the new session. Any other reply passes its reason through with false.
         */
        public final void signIn(Context context, String email, String password, String androidId, String token, Function2<? super Boolean, ? super LoginError, Unit> callback) {
            ApiClient.helper.checkConnectivity(context, connected -> {
                if (connected) {
                    AccountManager.Companion.authenticate(email, password, androidId, token, (response, reason) -> {
                        if (response != null && reason == LoginError.Ok) {
                            getInstance().setEmail(response.getEmail());
                            getInstance().setSessionMillis(response.getSessionMillis());
                            getInstance().setLocale(new Locale(response.getLanguage()));
                            getInstance().lastUpdated = response.getLastUpdated();
                            getInstance().setSid(response.getSid());
                            // SimpleTimeZone takes a raw offset in milliseconds, so a value of
                            // 3600000 gives GMT+1 and 0 gives plain GMT.
                            getInstance().setTimeZone(new SimpleTimeZone(response.getTimeZoneOffset(), "GMT"));
                            // Seconds to milliseconds: an expiry of 300 becomes 300000.
                            getInstance().setExpiryMillis(response.getExpirySeconds() * 1000);
                            getInstance().camerasCount = response.getCamerasCount();
                            // Each EventData becomes an Event, and the resulting array replaces
                            // the shared list as a whole, so events from an earlier session are
                            // dropped.
                            ArrayList<Event> eventsList = new ArrayList<>();
                            for (LoginResponse.EventData eventData : response.events) {
                                eventsList.add(eventData.toEvent());
                            }
                            Event.Companion.setEvents(eventsList.toArray(new Event[0]));
                            // Stores what was just set on the instance, so restoreSession can pick
                            // this session up later.
                            AccountManager.Companion.saveSession(context, getInstance().sid, getInstance().getEmail());
                            callback.invoke(true, LoginError.Ok);
                        } else {
                            callback.invoke(false, reason);
                        }
                        return Unit.INSTANCE;
                    });
                } else {
                    callback.invoke(false, LoginError.Connection);
                }
                return Unit.INSTANCE;
            });
        }

        /**
         * Returns the email saved by saveSession, which logout also keeps, or an empty string when
         * none was saved or no preferences object came back.
         */
        public final String loadEmail(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
            String string = sharedPreferences != null ? sharedPreferences.getString("accountEmail", "") : null;
            return string != null ? string : "";
        }

        /**
         * Returns at once, because the request runs on a new thread. The callback receives the
         * response and reason just as the ApiClient delivers them, with no check of either, so
         * callers must test both.
         */
        public final void authenticate(String email, String password, String androidId, String token, Function2<? super LoginResponse, ? super LoginError, Unit> callback) {
            Thread thread = new Thread(() -> {
                ApiClient.helper.send(false, "app-api", MapsKt.mapOf(new Pair[]{
                        new Pair<>("Email", email),
                        new Pair<>("Passwd", password),
                        new Pair<>("Android_ID", androidId),
                        new Pair<>("Token", token)
                }), (response, reason) -> {
                    callback.invoke(response, reason);
                    return Unit.INSTANCE;
                });
            });
            thread.start();
        }

        /**
         * Writes both keys in one edit. apply updates the in-memory preferences immediately and
         * writes to disk in the background, so a later read in this process sees the new values.
         * An empty SID marks the stored session as ended for restoreSession.
         */
        public final void saveSession(Context context, String sid, String email) {
            SharedPreferences.Editor edit = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
            edit.putString("accountSID", sid);
            edit.putString("accountEmail", email);
            edit.apply();
        }

        /**
         * Uses the same endpoint as authenticate, but sends a SID in place of email and password,
         * on a new thread.
         */
        public final void fetchProfile(String sid, String androidId, String token, Function1<? super LoginResponse, Unit> callback) {
            Thread thread = new Thread(() -> {
                ApiClient.helper.send(false, "app-api", MapsKt.mapOf(new Pair[]{
                        new Pair<>("SID", sid),
                        new Pair<>("Android_ID", androidId),
                        new Pair<>("Token", token)
                }), (response, reason) -> {
                    // A response is handed on only with an Ok reason, as signIn and fetchEvents
                    // require.
                    callback.invoke(reason == LoginError.Ok ? response : null);
                    return Unit.INSTANCE;
                });
            });
            thread.start();
        }

        /**
         * Resumes a session from the saved SID. On success it fills the shared instance and the
         * event list the same way signIn does, so the two blocks must be kept in step. Every
         * failure path, whether no saved SID, offline or a failed fetch, calls back false.
         */
        public final void restoreSession(Context context, String androidId, String token, Function1<? super Boolean, Unit> callback) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
            String string = sharedPreferences != null ? sharedPreferences.getString("accountSID", "") : null;
            // A null or empty SID means none was saved or logout blanked it; in that case the
            // callback runs at once on the calling thread with no request.
            if (string != null && string.length() != 0) {
                ApiClient.helper.checkConnectivity(context, connected -> {
                    if (connected) {
                        AccountManager.Companion.fetchProfile(string, androidId, token, response -> {
                            // fetchProfile gives a response only with an Ok reason. The SID is not
                            // saved again, because it came from storage.
                            if (response != null) {
                                getInstance().setEmail(response.getEmail());
                                getInstance().setSessionMillis(response.getSessionMillis());
                                getInstance().setLocale(new Locale(response.getLanguage()));
                                getInstance().lastUpdated = response.getLastUpdated();
                                getInstance().setSid(response.getSid());
                                getInstance().setTimeZone(new SimpleTimeZone(response.getTimeZoneOffset(), "GMT"));
                                getInstance().setExpiryMillis(response.getExpirySeconds() * 1000);
                                getInstance().camerasCount = response.getCamerasCount();
                                ArrayList<Event> eventsList = new ArrayList<>();
                                for (LoginResponse.EventData eventData : response.events) {
                                    eventsList.add(eventData.toEvent());
                                }
                                Event.Companion.setEvents(eventsList.toArray(new Event[0]));
                                callback.invoke(true);
                            } else {
                                callback.invoke(false);
                            }
                            return Unit.INSTANCE;
                        });
                    } else {
                        callback.invoke(false);
                    }
                    return Unit.INSTANCE;
                });
            } else {
                callback.invoke(false);
            }
        }

        /**
         * Reads the static field on each call, so a replaced AccountManager.instance is what later
         * calls see.
         */
        public final AccountManager getInstance() {
            return AccountManager.instance;
        }

        private Companion() {
        }

        /**
         * Fetches only the event list, using the same request as fetchProfile. The callback gets
         * null both on failure and when the reply holds no events, so callers cannot tell the two
         * apart. A non-null array always has at least one element.
         */
        public final void fetchEvents(String sid, String androidId, String token, Function1<? super Event[], Unit> callback) {
            new Thread(() -> {
                ApiClient.helper.send(false, "app-api", MapsKt.mapOf(new Pair[]{
                        new Pair<>("SID", sid),
                        new Pair<>("Android_ID", androidId),
                        new Pair<>("Token", token)
                }), (response, reason) -> {
                    if (response != null && reason == LoginError.Ok) {
                        ArrayList<Event> eventsList = new ArrayList<>();
                        for (LoginResponse.EventData eventData : response.events) {
                            eventsList.add(eventData.toEvent());
                        }
                        if (!eventsList.isEmpty()) {
                            callback.invoke(eventsList.toArray(new Event[0]));
                        } else {
                            callback.invoke(null);
                        }
                    } else {
                        callback.invoke(null);
                    }
                    return Unit.INSTANCE;
                });
            }).start();
        }
    }
}
