/*
 * Completion listener for the instance-ID task started by Firebase.Companion.requestToken. On
 * success it stores the returned token in Firebase's static field and then invokes the stored
 * callback.
 */
package com.talvonor.informer.system;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import kotlin.KotlinNullPointerException;
import kotlin.jvm.functions.Function0;

public final class TokenCompleteListener implements OnCompleteListener<InstanceIdResult> {

    public final Function0 callback;

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        // When task.isSuccessful() is false nothing happens and the callback is never called.
        if (task.isSuccessful()) {
            InstanceIdResult result = task.getResult();
            // A successful task with a null result throws before the token or the callback is
            // touched.
            if (result == null) {
                throw new KotlinNullPointerException();
            }
            // The token is stored before the callback runs, so the callback can already read it
            // through getToken.
            Firebase.Companion.setToken(result.getToken());
            this.callback.invoke();
        }
    }

    public TokenCompleteListener(Function0 callback) {
        this.callback = callback;
    }
}
