// Stand-in for Play in-app review's factory (the served client needs the Play Store app, which
// these machines lack): makes a ReviewManager stand-in.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {}

    public static ReviewManager create(Context context) {
        // The context is ignored.
        return new ReviewManager();
    }
}
