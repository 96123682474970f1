// Stand-in for Firebase's FirebaseApp, which is not served here: it only keeps the application
// Context, which the first Firebase stand-in handed a Context (FirebaseAnalytics.getInstance) gives it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context);
        return instance;
    }

    /** Null until a Context has been handed over (the real one throws instead). */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
