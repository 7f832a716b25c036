// Stand-in for Play in-app review's manager (the served client needs the Play Store app, which
// these machines lack): requestReviewFlow completes with a ReviewInfo; launchReviewFlow completes
// for a ReviewInfo and fails without one. Logs under the tag "ReviewManager".
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String TAG = "ReviewManager";

    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() {
        Log.d(TAG, "requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        String from = activity == null ? "null" : activity.getClass().getSimpleName();
        if (reviewInfo == null) {
            Log.d(TAG, "launchReviewFlow " + from + " failed: no ReviewInfo");
            return Tasks.forException(new IllegalArgumentException("ReviewInfo is null"));
        }
        Log.d(TAG, "launchReviewFlow " + from);
        // Completes without showing any review dialog.
        return Tasks.forResult(null);
    }
}
