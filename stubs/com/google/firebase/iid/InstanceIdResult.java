// Stand-in for Google's Firebase instance id result: holds the token that FirebaseInstanceId made.
package com.google.firebase.iid;

/**
 * Has no getId(), unlike Firebase's result.
 */
public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
