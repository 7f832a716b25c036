// Stand-in for the TikTok Business SDK's standard event names (ad events, not served here): the
// events the SDK tracks.
package com.tiktok.appevents.base;

/**
 * Only four of the SDK's event names exist here.
 */
public enum EventName {
    COMPLETE_TUTORIAL,
    REGISTRATION,
    LOGIN,
    ACHIEVE_LEVEL
}
