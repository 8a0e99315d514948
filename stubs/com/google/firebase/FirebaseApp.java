// Stand-in for Google's Firebase client, which can't be had here: the app only starts it.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        // Unlike Firebase, this gives a new object on every call rather than one shared default
        // app.
        return new FirebaseApp();
    }
}
