package com.talvonor.informer.system;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.login.model.NotificationHelper;

import g.a.a.d.c_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps the latest push token in a static field, which stays "" until a token arrives or is
 * fetched.
 */
public final class Firebase extends FirebaseMessagingService {

    public static final Companion Companion2 = new Companion(null);

    public static String token = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Reload the notification settings through a completable subscribed with an empty observer
        g.a.a.d.a reloadSettings = new g.a.a.d.a() {
            @Override
            public final void run() {
                NotificationHelper.Companion notificationHelper = NotificationHelper.Companion2;
                Context baseContext = Firebase.this.getBaseContext();
                notificationHelper.loadSettings(baseContext);
            }
        };
        // The action is null-checked before it is wrapped, so a null fails here rather than at
        // subscribe time.
        g.a.a.e.b.b.a(reloadSettings, "run is null");
        g.a.a.a.a completable = new g.a.a.e.c.a.a(reloadSettings);
        c_2 assemblyHook = e.d.a.b.d.r.a.e_3;
        // The hook is optional; when set it runs on the completable, and anything it throws is
        // rethrown through g.a.a.e.d.a.a.
        if (assemblyHook != null) {
            g.a.a.e.b.a.b hookFunction = (g.a.a.e.b.a.b) assemblyHook;
            try {
                hookFunction.a(completable);
            } catch (Throwable error) {
                throw g.a.a.e.d.a.a(error);
            }
        }
        g.a.a.f.a observer = new g.a.a.f.a() {};
        g.a.a.e.b.b.a(observer, "observer is null");
        try {
            g.a.a.e.b.b.a(observer,
                    "The RxJavaPlugins.onSubscribe hook returned a null CompletableObserver. Please check the handler provided to RxJavaPlugins.setOnCompletableSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");
            completable.a(observer);
            return;
        } catch (NullPointerException error) {
            throw error;
        } catch (Throwable error) {
            e.d.a.b.d.r.a.b(error);
            e.d.a.b.d.r.a.a(error);
            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            npe.initCause(error);
            throw npe;
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stored so that the next logout, refresh or sync request sends the new token.
        Companion2.setToken(token);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final String getToken() {
            return token;
        }

        public final void setToken(String str) {
            token = str;
        }

        /**
         * The callback runs only after a successful fetch, and only once the token has been
         * stored.
         */
        public final void requestToken(Function0<Unit> callback) {
            FirebaseInstanceId tokenData = FirebaseInstanceId.getInstance();
            tokenData.getInstanceId().addOnCompleteListener(new TokenCompleteListener(callback));
        }
    }
}
