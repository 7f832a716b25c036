// Stand-in for Play in-app review's review info (the served client needs the Play Store app):
// the token requestReviewFlow hands back for launchReviewFlow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {}
}
