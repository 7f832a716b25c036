// Stand-in for the Adjust SDK's attribution listener (ad attribution, not served here): called
// once the stand-in has attributed the device.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
