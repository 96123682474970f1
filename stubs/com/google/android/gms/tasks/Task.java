// Stand-in for Google Play services' Task, which is not served here: every task the stand-ins
// return has already completed successfully, so a listener is called at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    public boolean isSuccessful() {
        return true;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
