// Stand-in for Google's Firebase instance id service, which can't be had here: the token is made
// on this device and kept until it is deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private InstanceIdResult result;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (result == null) {
            result = new InstanceIdResult(UUID.randomUUID().toString());
        }
        // Already complete, unlike Firebase's, which fetches the token over the network.
        return Tasks.forResult(result);
    }

    public synchronized void deleteInstanceId() {
        result = null;
    }
}
