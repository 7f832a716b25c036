/*
 * Thin static wrappers, each reporting one predefined TikTok Business SDK event without
 * parameters, so callers need no direct use of the TikTok event names.
 */
package com.example.indofunsdk.config;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;

public class SdkTiktokEventUtil {

    /**
     * 完成教程
     */

    public static void ttCompleteTutorial(){
        TikTokBusinessSdk.trackTTEvent(EventName.COMPLETE_TUTORIAL);
    }

    public static void ttRegistration(){
        TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION);
    }

    public static void ttLogin(){
        TikTokBusinessSdk.trackTTEvent(EventName.LOGIN);
    }

    /**
     * 达到等级
     */
    public static void ttAchieveLevel(){
        TikTokBusinessSdk.trackTTEvent(EventName.ACHIEVE_LEVEL);
    }

}
