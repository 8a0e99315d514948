/*
 * Firebase messaging service that reloads the notification settings on each incoming message and
 * keeps the latest registration token in a static field. The reload is wrapped in an RxJava
 * completable built from an action and subscribed with an empty observer, so the action runs at
 * once on the thread that delivered the message. The token is written by onNewToken or by the
 * completion listener that requestToken registers. Other screens read it through
 * Companion.getToken.
 */
package com.talvonor.informer.system;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.login.model.NotificationHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.EmptyCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Firebase extends FirebaseMessagingService {

    public static final Companion Companion = new Companion(null);

    /**
     * Empty until onNewToken or a successful requestToken sets it. Readers such as EventsActivity
     * pass on whatever value is here, empty or not.
     */
    public static String token = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Reload the notification settings through a completable subscribed with an empty observer
        Action reloadSettings = new Action() {
            @Override
            public final void run() {
                NotificationHelper.settings.loadSettings(Firebase.this.getBaseContext());
            }
        };
        ObjectHelper.requireNonNull(reloadSettings, "run is null");
        Completable completable = new CompletableFromAction(reloadSettings);
        Function<? super Completable, ? extends Completable> assemblyHook = RxJavaPlugins.getOnCompletableAssembly();
        // The hook is optional; when set it runs on the completable, and anything it throws is
        // rethrown through ExceptionHelper.wrapOrThrow.
        if (assemblyHook != null) {
            try {
                assemblyHook.apply(completable);
            } catch (Throwable error) {
                throw ExceptionHelper.wrapOrThrow(error);
            }
        }
        // The empty observer does nothing on completion. Errors thrown by the action are delivered
        // to this observer rather than thrown out of subscribe.
        CompletableObserver observer = new EmptyCompletableObserver();
        ObjectHelper.requireNonNull(observer, "observer is null");
        try {
            ObjectHelper.requireNonNull(observer,
                    "The RxJavaPlugins.onSubscribe hook returned a null CompletableObserver. Please check the handler provided to RxJavaPlugins.setOnCompletableSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");
            // Subscribing is what runs the action. Nothing happens before this line.
            completable.subscribe(observer);
            return;
        } catch (NullPointerException error) {
            throw error;
        } catch (Throwable error) {
            Exceptions.throwIfFatal(error);
            RxJavaPlugins.onError(error);
            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            npe.initCause(error);
            throw npe;
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stores the refreshed token so later requests that call getToken send the new value.
        Companion.setToken(token);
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
         * Asks Firebase for the instance ID asynchronously. The callback runs only after a
         * successful result has been stored as the token, and never on failure.
         */
        public final void requestToken(Function0<Unit> callback) {
            FirebaseInstanceId tokenData = FirebaseInstanceId.getInstance();
            tokenData.getInstanceId().addOnCompleteListener(new TokenCompleteListener(callback));
        }
    }
}
