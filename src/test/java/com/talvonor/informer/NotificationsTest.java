/*
 * Checks the push side of the app: the channel created at start, the bell on the events screen
 * that opens that channel's system settings, the Firebase token carried by the next sign-in
 * request, and a message that reloads the saved notification settings.
 */
package com.talvonor.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ViewIds;
import app.login.model.NotificationHelper;
import com.sun.net.httpserver.HttpServer;
import com.talvonor.informer.system.Firebase;
import com.talvonor.informer.ui.activity.EventsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

public class NotificationsTest extends AppHost {

    @Test
    public void startCreatesChannel() {
        // No activity is launched here, so the channel must exist from application start alone.
        NotificationManager manager = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(AppHost.context().getString(R.string.utils_notification_channel_id));
        assertEquals(AppHost.context().getString(R.string.utils_notification_channel_name), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    @Test
    public void bellOpensChannelSettings() throws Exception {
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        assertEquals(View.GONE, events.findViewById(ViewIds.imgMute).getVisibility());
        events.findViewById(ViewIds.imgOffNotifications).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        // The intent names the app and the channel through the extras that the platform's
        // notification settings screen reads.
        assertEquals(events.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals(events.getString(R.string.utils_notification_channel_id), intent.getStringExtra("android.provider.extra.CHANNEL_ID"));
    }

    @Test
    public void newTokenIsSentWithTheNextRequest() throws Exception {
        // setupService builds the service through its lifecycle; AppHost.restart resets the token
        // to empty before each test, so the query can only carry the value set by this call.
        Robolectric.setupService(Firebase.class).onNewToken("pushed-token");
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port, read back below; every request is answered 401
        // with no body, and only its query is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("informer.service", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            AppHost.fill("user@example.com", "secret").findViewById(ViewIds.cardProceed).performClick();
            AppHost.await(() -> query.get() != null);
            assertTrue(query.get(), query.get().contains("Token=pushed-token"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void messageReloadsSavedSettings() {
        assertTrue(NotificationHelper.settings.isPushEnabled());
        // Both flags are written off in saved storage while the in-memory settings still say
        // enabled, so only a reload by onMessageReceived can turn them false.
        NotificationHelper.settings.saveSettings(AppHost.context(), false, false);
        Robolectric.setupService(Firebase.class).onMessageReceived(new RemoteMessage());
        assertFalse(NotificationHelper.settings.isPushEnabled());
        assertFalse(NotificationHelper.settings.isSoundEnabled());
    }
}
