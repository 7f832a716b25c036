// Stand-in for the Adjust SDK's log levels (ad attribution, not served here): only the level the
// SDK sets.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
