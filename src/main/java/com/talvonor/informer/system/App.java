/*
 * Application subclass that sets up state before any component starts. It reads the device's
 * ANDROID_ID into a static field, installs MultiDex, loads the notification settings and, on API
 * 26 and later, constructs a NotificationHelper. Firebase is initialized later, in onCreate. Other
 * classes read deviceId through Companion.getDeviceId, and it holds an empty string until
 * attachBaseContext has run.
 */
package com.talvonor.informer.system;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.login.model.NotificationHelper;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class App extends Application {

    public static final Companion Companion = new Companion(null);

    public static String deviceId = "";

    @Override
    public void attachBaseContext(Context base) {
        // Uses base directly because getBaseContext only returns it after super.attachBaseContext
        // has run.
        deviceId = Settings.Secure.getString(base != null ? base.getContentResolver() : null, Settings.Secure.ANDROID_ID);
        super.attachBaseContext(base);
        MultiDex.install(this);

        // getBaseContext is valid here because super.attachBaseContext has already stored it.
        NotificationHelper.settings.loadSettings(getBaseContext());
        if (Build.VERSION.SDK_INT >= 26) {
            // The new instance is not stored anywhere.
            new NotificationHelper(getBaseContext());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(getBaseContext());
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final String getDeviceId() {
            return deviceId;
        }
    }
}
