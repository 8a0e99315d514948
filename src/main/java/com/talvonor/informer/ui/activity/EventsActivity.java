/*
 * Screen for a signed-in account that lists events in a RecyclerView and refreshes them on swipe
 * after a connectivity check. It also offers logout, mute and notification buttons. onCreate
 * either builds the list from Event's cached array and starts Event's sync, or logs out at once
 * when there is no session id; onDestroy cancels the sync. Notification and sound preferences live
 * in NotificationHelper's static settings. Below API 26 the buttons flip and save those
 * preferences and redraw the icons; on 26 and later the notification button opens the system
 * channel settings and the mute button is hidden.
 */
package com.talvonor.informer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvonor.informer.R;
import com.talvonor.informer.system.App;
import com.talvonor.informer.system.Firebase;
import com.google.firebase.iid.FirebaseInstanceId;

import app.ViewIds;
import app.account.AccountManager;
import app.account.Event;
import app.informer.core.ui.callback.RefreshCallback;
import app.ui.events.EventsAdapter;
import app.ui.splash.LogoutCallback;
import app.login.model.ApiClient;
import app.login.model.NotificationHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;

public final class EventsActivity extends AppCompatActivity {

    /**
     * Opens the event's link in a viewer app, or a fixed portal address when the link is empty.
     */
    public final Function1<Event, Unit> onEventClick;

    public final SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Shows a confirm dialog. Only a true answer calls logout with the device id and current
     * token, and a LogoutCallback for this activity handles the result.
     */
    public final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            final class LogoutConfirmedCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object confirmed) {
                    if ((Boolean) confirmed) {
                        AccountManager.Companion.getInstance().logout(EventsActivity.this, App.Companion.getDeviceId(), Firebase.Companion.getToken(), new LogoutCallback(EventsActivity.this));
                    }
                    return Unit.INSTANCE;
                }

                public LogoutConfirmedCallback() {
                    super(1);
                }
            }
            EventsActivity.this.showLogoutDialog(new LogoutConfirmedCallback());
        }
    };

    public final View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Below API 26 only. On newer versions onCreate never attaches this listener, so a
            // click cannot reach it there.
            if (Build.VERSION.SDK_INT < 26) {
                // The flipped value goes into NotificationHelper.soundEnabled. The save then
                // passes the settings' getters, so what is stored is whatever they return after
                // this write.
                NotificationHelper.soundEnabled = !NotificationHelper.settings.isSoundEnabled();
                NotificationHelper.settings.saveSettings(EventsActivity.this, NotificationHelper.settings.isPushEnabled(), NotificationHelper.settings.isSoundEnabled());
                // runOnUiThread runs the redraw immediately when already on the main thread, as it
                // is for a click; otherwise it posts it.
                EventsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        EventsActivity.refreshMuteIconOnUiThread(EventsActivity.this);
                    }
                });
            }
        }
    };

    public final View.OnClickListener notificationsClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Opens the system settings for this package's one channel, whose id comes from a
                // string resource. The user changes the state there instead of in this app.
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("android.provider.extra.APP_PACKAGE", EventsActivity.this.getPackageName())
                        .putExtra("android.provider.extra.CHANNEL_ID",
                        EventsActivity.this.getString(R.string.utils_notification_channel_id));
                EventsActivity.this.startActivity(intent);
            } else {
                // Same flip, save and redraw as the mute button, but applied to the push flag.
                NotificationHelper.pushEnabled = !NotificationHelper.settings.isPushEnabled();
                NotificationHelper.settings.saveSettings(EventsActivity.this, NotificationHelper.settings.isPushEnabled(), NotificationHelper.settings.isSoundEnabled());
                EventsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        EventsActivity.refreshNotificationsIconOnUiThread(EventsActivity.this);
                    }
                });
            }
        }
    };

    /**
     * Created lazily by findCachedView. It maps each view id to the View found for it.
     */
    public HashMap viewCache;

    /**
     * Null until onCreate finds a session id. onNewIntent checks for null before using it.
     */
    public EventsAdapter eventsAdapter;

    public EventsActivity() {
        final class EventClickCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object item) {
                Event event = (Event) item;
                // An empty link has length 0, so the fixed portal address is opened instead.
                Uri uri = Uri.parse(event.getLink().length() > 0 ? event.getLink() : "https://cloud-portal.example");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                EventsActivity.this.startActivity(intent);
                return Unit.INSTANCE;
            }

            public EventClickCallback() {
                super(1);
            }
        }
        onEventClick = new EventClickCallback();
        // A swipe first checks connectivity. When connected, events are fetched for the current
        // sid, device id and token, and RefreshCallback receives the result. Otherwise the spinner
        // is stopped here and the connection error is shown as a toast.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                final class ConnectionCheckCallback extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object connected) {
                        if ((Boolean) connected) {
                            AccountManager.Companion accountManager = AccountManager.Companion;
                            accountManager.fetchEvents(accountManager.getInstance().sid, App.Companion.getDeviceId(), Firebase.Companion.getToken(), new RefreshCallback(EventsActivity.this));
                        } else {
                            // No fetch starts on this path, so nothing else would stop the
                            // spinner.
                            SwipeRefreshLayout layout = (SwipeRefreshLayout) EventsActivity.this.findCachedView(ViewIds.swipeRefreshLayoutEvents);
                            layout.setRefreshing(false);
                            EventsActivity activity = EventsActivity.this;
                            Toast.makeText(activity, ApiClient.LoginError.Connection.getMessage(activity), Toast.LENGTH_SHORT).show();
                        }
                        return Unit.INSTANCE;
                    }

                    public ConnectionCheckCallback() {
                        super(1);
                    }
                }
                ApiClient.helper.checkConnectivity(EventsActivity.this, new ConnectionCheckCallback());
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_events);
        // Without a session id the rest of the screen is never set up and the user goes straight
        // back to login.
        if (AccountManager.Companion.getInstance().hasSid()) {
            // Copies the cached array into a mutable list for the adapter; an empty cache gives an
            // empty list.
            Event[] cachedEvents = Event.Companion.getEvents();
            ArrayList<Event> arrayList = new ArrayList<>();
            for (Event obj : cachedEvents) {
                arrayList.add(obj);
            }
            this.eventsAdapter = new EventsAdapter(this, arrayList, this.onEventClick);
            RecyclerView listEvents = (RecyclerView) findCachedView(ViewIds.listEvents);
            listEvents.setAdapter(this.eventsAdapter);
            ((RecyclerView) findCachedView(ViewIds.listEvents)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((SwipeRefreshLayout) findCachedView(ViewIds.swipeRefreshLayoutEvents)).setOnRefreshListener(this.onRefreshListener);
            // Settings must be loaded before the two icon refreshes below, because both read them.
            NotificationHelper.settings.loadSettings(this);
            refreshNotificationsIcon();
            refreshMuteIcon();
            TextView txtCamerasCount = (TextView) findCachedView(ViewIds.txtCamerasCount);
            txtCamerasCount.setText(String.valueOf(AccountManager.Companion.getInstance().camerasCount));

            TextView txtAccountName = (TextView) findCachedView(ViewIds.txtAccountName);
            txtAccountName.setText(AccountManager.Companion.getInstance().getEmail());
            ((ImageView) findCachedView(ViewIds.imgLogout)).setOnClickListener(this.logoutClickListener);
            // The mute button is clickable only below API 26; on newer versions refreshMuteIcon
            // has already hidden it.
            if (Build.VERSION.SDK_INT < 26) {
                ((ImageView) findCachedView(ViewIds.imgMute)).setOnClickListener(this.muteClickListener);
            }
            ((ImageView) findCachedView(ViewIds.imgOffNotifications)).setOnClickListener(this.notificationsClickListener);
            // The sync receives the adapter and the same sid, device id and token used by swipe
            // refresh. onDestroy cancels it.
            Event.Companion.startSync(this.eventsAdapter, AccountManager.Companion.getInstance().sid, App.Companion.getDeviceId(), Firebase.Companion.getToken());
        } else {
            logout();
        }
    }

    /**
     * Clears the cached events, deletes the Firebase instance ID and opens LoginActivity.
     * finishAffinity then closes this activity together with those below it in the task that share
     * its affinity.
     */
    public final void logout() {
        Event.Companion.setEvents(new Event[0]);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FirebaseInstanceId.getInstance().deleteInstanceId();
        startActivity(intent);
        finishAffinity();
    }

    public final void refreshNotificationsIcon() {
        ImageView imgOffNotifications;
        int drawableId;
        // On API 26 and later the icon is left as laid out; only older versions show the push flag
        // here.
        if (Build.VERSION.SDK_INT < 26) {
            if (NotificationHelper.settings.isPushEnabled()) {
                imgOffNotifications = (ImageView) findCachedView(ViewIds.imgOffNotifications);
                drawableId = R.drawable.ic_notifications_active;
            } else {
                imgOffNotifications = (ImageView) findCachedView(ViewIds.imgOffNotifications);
                drawableId = R.drawable.ic_notifications_inactive;
            }
            imgOffNotifications.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
        }
    }

    public final void refreshMuteIcon() {
        // On API 26 and later the mute button is removed from the layout with GONE. Below that,
        // the icon shows the sound flag.
        if (Build.VERSION.SDK_INT >= 26) {
            ImageView imgMute = (ImageView) findCachedView(ViewIds.imgMute);
            imgMute.setVisibility(View.GONE);
        } else {
            ImageView imgMute;
            int drawableId;
            if (NotificationHelper.settings.isSoundEnabled()) {
                imgMute = (ImageView) findCachedView(ViewIds.imgMute);
                drawableId = R.drawable.ic_mute_active;
            } else {
                imgMute = (ImageView) findCachedView(ViewIds.imgMute);
                drawableId = R.drawable.ic_mute_inactive;
            }
            imgMute.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
        }
    }

    /**
     * Both buttons share the callback: OK passes true through index 0 and Cancel passes false
     * through index 1. Dismissing the dialog any other way invokes neither.
     */
    public final void showLogoutDialog(Function1<? super Boolean, Unit> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_logout_title);
        builder.setMessage(R.string.dialog_logout_message);
        DialogClickListener positiveListener = new DialogClickListener(0, callback);
        builder.setPositiveButton(R.string.dialog_btn_ok, positiveListener);
        DialogClickListener negativeListener = new DialogClickListener(1, callback);
        builder.setNegativeButton(R.string.dialog_btn_cancel, negativeListener);
        builder.create().show();
    }

    /**
     * Static forwarders to the instance methods; the UI-thread runnables in the mute and
     * notification listeners call the two icon ones.
     */
    public static final void logoutFrom(EventsActivity eventsActivity) {
        eventsActivity.logout();
    }

    public static final void refreshNotificationsIconOnUiThread(EventsActivity eventsActivity) {
        eventsActivity.refreshNotificationsIcon();
    }

    public static final void refreshMuteIconOnUiThread(EventsActivity eventsActivity) {
        eventsActivity.refreshMuteIcon();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The adapter is null when onCreate logged out, and then nothing is updated. Otherwise the
        // list is reloaded from Event's cached array.
        if (this.eventsAdapter != null) {
            this.eventsAdapter.updateEvents(Event.Companion.getEvents());
        }
    }

    @Override
    public void onDestroy() {
        // Runs even when onCreate logged out without starting a sync.
        Event.Companion.cancelSync();
        super.onDestroy();
    }

    /**
     * Example: the first call for listEvents runs findViewById and stores the result, so
     * onCreate's second lookup of listEvents reads it from the map. A null result is stored, but
     * get then returns null again, so that id is searched on every call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
