// Stand-in for the Adjust SDK's attribution (ad attribution, not served here): carries the adid
// the stand-in gave the device.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
