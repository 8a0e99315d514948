/*
 * Runnable that sends the logout request for an account and reports whether the server replied
 * with an Ok reason.
 */
package app.account;

import app.login.model.ApiClient;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class LogoutTask implements Runnable {
    public final AccountManager manager;
    public final String androidId;
    public final String token;
    public final Function1<? super Boolean, Unit> callback;

    public LogoutTask(AccountManager accountManager, String androidId, String token, Function1<? super Boolean, Unit> callback) {
        this.manager = accountManager;
        this.androidId = androidId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // manager.sid is read when the task runs, not when it is built. The response body is
        // ignored, and only the reason decides the result.
        ApiClient.helper.send(true, "app-logout", MapsKt.mapOf(new Pair[]{
                new Pair<>("Android_ID", this.androidId),
                new Pair<>("Token", this.token),
                new Pair<>("SID", this.manager.sid)
        }), (response, reason) -> {
            this.callback.invoke(reason == ApiClient.LoginError.Ok);
            return Unit.INSTANCE;
        });
    }
}
