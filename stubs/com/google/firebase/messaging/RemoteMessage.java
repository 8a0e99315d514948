// Stand-in for Google's Firebase push message: the app reads nothing from it.
package com.google.firebase.messaging;

/**
 * Has none of Firebase's accessors, such as getData().
 */
public final class RemoteMessage {
}
