// Stand-in for the Adjust SDK's device-id callback (ad attribution, not served here): gets the
// Google advertising id, which is null here as on a device without Play services.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
