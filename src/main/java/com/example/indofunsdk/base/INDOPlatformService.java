/*
 * Static entry point a game calls to start attribution and analytics, run the server init
 * handshake, log the player in, buy items, and report roles and events. initINDOApplication runs
 * at Application start: it sets up Adjust, the review flow, Firebase and a notification channel,
 * and uploads the FCM token. indofunSDKInitCallBack then runs from an Activity: it stores keys in
 * SdkConstants, starts TikTok and Facebook, and calls the server init, retrying on failure. Only a
 * status-1 init answer sets checkInit, and login does nothing until it is set. Every callback
 * shares static fields (mActivity, the callbacks, the parsed results, eventMap), so each public
 * call overwrites the state that later asynchronous answers read.
 */
package com.example.indofunsdk.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.callback.InitcallBack;
import com.example.indofunsdk.callback.LogincallBack;
import com.example.indofunsdk.callback.LogoutcallBack;
import com.example.indofunsdk.callback.PaycallBack;
import com.example.indofunsdk.config.SdkConstants;
import com.example.indofunsdk.config.SdkEventsUtil;
import com.example.indofunsdk.config.SdkGooglePlayUtil;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkTiktokEventUtil;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.config.SdkTools;
import com.example.indofunsdk.model.SdkInitResult;
import com.example.indofunsdk.model.SdkLoginResult;
import com.example.indofunsdk.model.SdkOrDerData;
import com.example.indofunsdk.model.SdkPyResult;
import com.example.indofunsdk.model.SdkUserProfile;
import com.example.indofunsdk.ui.SdkBindAccActivity;
import com.example.indofunsdk.ui.SdkCenterActivity;
import com.example.indofunsdk.ui.SdkLoginActivity;
import com.example.indofunsdk.ui.SdkSelectPaay;
import com.example.indofunsdk.ui.SdkWebviewActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tiktok.TikTokBusinessSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class INDOPlatformService {

    /**
     * Kept by initINDOApplication so indofunSDKInitCallBack can re-run initAdjustAction with the
     * same token and app id when Adjust has no adid yet.
     */
    private static String adjust_token_Indo = "";
    private static String fb_appid_Indo = "";
    /**
     * Adjust environment, which initAdjustAction reads. It must be set before any call to that
     * method, which is why initINDOApplication assigns it first.
     */
    private static String environment = "";
    /**
     * Becomes true only when the init answer has status 1, and no line here sets it back to false.
     * While it is false, indofunSDKLoginCallBack returns without calling the login callback.
     */
    private static boolean checkInit = false;
    /**
     * Each field holds the last parsed server answer of its kind and is replaced by the next one.
     * The purchase-cancel report reads orDerData to build its path.
     */
    public static SdkInitResult initResult = null;
    public static SdkLoginResult loginResult = null;
    public static SdkPyResult pyResult = null;
    public static SdkOrDerData orDerData = null;
    public static SdkGooglePlayUtil sdkGooglePlayUtil = null;
    /**
     * Callbacks and activity handed over by the latest public call. Every asynchronous answer uses
     * whatever is stored here when it arrives, not the values in place when the request started.
     */
    public static InitcallBack minitcallBack;
    public static LogincallBack mlogincallBack;
    public static PaycallBack mpaycallBack;
    public static LogoutcallBack mlogoutcallBack;
    public static Activity mActivity;
    /**
     * Maps event name to Adjust event token. It stays null until an init answer is parsed and is
     * rebuilt on each one. indofunLogEvent skips Adjust while it is null or empty.
     */
    private static Map<String, String> eventMap;
    /**
     * Stays "" until Adjust reports the ad id, and a null id is stored as "".
     */
    public static String google_adid = "";
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Time of the last accepted pay call. Its start value of 0 makes the first call's elapsed time
     * far above the 4000 ms limit, so that call always passes.
     */
    private static long lastMethodCallTime = 0;
    /**
     * A single counter shared by every init retry path, whatever the kind of failure.
     */
    private static int initRetryCount = 0;
    /**
     * The review manager is created in initINDOApplication, and reviewInfo is filled
     * asynchronously. indofunReview needs both.
     */
    private static ReviewManager manager = null;
    private static ReviewInfo reviewInfo = null;
    /**
     * Preference key in the default SharedPreferences whose value spDe turns into a token. A
     * successful refresh with that token deletes it.
     */
    private static String oldTokenKey = "sdkidfn1122La2423ecurityToken";

    /**
     * The class only has static members, and the private constructor stops anyone from creating an
     * instance.
     */
    private INDOPlatformService() {}

    /**
     * indofun sdk初始化
     * @param application 传入Application
     * @param debug    true-测试环境  false-正式环境
     */
    public static void initINDOApplication(Application application, String adjust_token, String fb_appid,boolean debug) {
        // Picks the Adjust sandbox when debug is true and production otherwise.
        if (debug) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        // Saved for the fallback Adjust setup in indofunSDKInitCallBack.
        adjust_token_Indo = adjust_token;
        fb_appid_Indo = fb_appid;
        // Adjust starts before Firebase and messaging, so attribution setup does not wait on them.
        initAdjustAction(application,adjust_token,fb_appid);
        manager = ReviewManagerFactory.create(application);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The review info arrives asynchronously and stays null if the request fails.
        // indofunReview launches the flow only once it holds one.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                Log.e("review", "Connection failed");
            }
        });
        // indofunLogEvent uses this instance, so it must not be called before initINDOApplication
        // has run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

        FirebaseApp.initializeApp(application);
        // From Android 8.0 on, notifications need a channel. This one uses the package name as its
        // id and the app's label as its name, at low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = application.getApplicationContext().getApplicationInfo().loadLabel(application.getApplicationContext().getPackageManager()).toString();
            String channelId = application.getPackageName();
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // The token arrives asynchronously. A failed fetch is only logged. A SecurityException
        // thrown while uploading is swallowed so it cannot crash the listener.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FCMtoken", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        Log.d("FCMtoken", "onComplete: ==> " + token);
                        if (token != null){
                            try {
                                indofunUploadFCMToken(token);
                            }catch (SecurityException ignored){}
                        }
                    }
                });
    }

    /**
     * Builds the Adjust config from the token, the app id and the stored environment, then starts
     * Adjust. It is called once from initINDOApplication, and again from indofunSDKInitCallBack
     * when Adjust still reports no adid.
     */
    private static void initAdjustAction(Application application,String adjust_token,String fb_appid) {
        AdjustConfig config = new AdjustConfig(application, adjust_token, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setFbAppId(fb_appid);
        config.setOnAttributionChangedListener(newOnAttributionChangedListener());
        Adjust.onCreate(config);
        // From Android 10 on, these callbacks pass each activity's resume and pause to Adjust.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        // The ad id arrives asynchronously, so google_adid can still be "" right after this method
        // returns.
        Adjust.getGoogleAdId(application, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String google_adid) {
                if (google_adid == null) {
                    INDOPlatformService.google_adid = "";
                } else {
                    INDOPlatformService.google_adid = google_adid;
                }
            }
        });
        // EEA(欧洲经济区) 默认是1
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma","eea","1");
        // 广告用户个性化 默认是1
        adjustThirdPartySharing.addGranularOption("google_dma","ad_personalization","1");
        //广告用户数据 默认是1
        adjustThirdPartySharing.addGranularOption("google_dma","ad_user_data","1");
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        // A non-null adid means attribution already exists, so the completion event is sent now.
        // Otherwise the attribution listener sends it when attribution changes.
        String adidValue = Adjust.getAdid();
        if (adidValue != null){//不为null才表示有值去
            //adjust设备归因完成回调
            try {
                SdkEventsUtil.eventDeviceAttributionComplete();
            }catch (SecurityException ignored){}
        }
    }
    /**
     * On each attribution change, it sends the completion event and asks the server to re-init
     * with the new adid. The re-init result is ignored, and any exception is only logged.
     */
    private static OnAttributionChangedListener newOnAttributionChangedListener() {
        return new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                try{
                    //adjust设备归因完成回调
                    SdkEventsUtil.eventDeviceAttributionComplete();
                    //重新初始化SDK
                    INDORequest.indofunSDKReInit("devices", adjustAttribution.adid, new INDORequest.ResultCallBack() {
                        @Override
                        public void onSuccess(String successData) {}
                        @Override
                        public void onFailure(Exception e) {}
                    });
                }catch (Exception e){
                    Log.d("Exception", "onAttributionChanged: =="+e);
                }
            }
        };
    }

    /**
     * Only resume and pause do anything; the other lifecycle hooks are empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    /**
     * @param activity 当前页面 mainActivity即可
     */
    public static void indofunSDKInitCallBack(String appkey,String baseurl,String secretKey ,String fb_appid,String defaultWebClientId,String ttAppId,Activity activity, InitcallBack mInitcallBack) {
        // Must come first: initTikTokSDK, the network check and every init answer read mActivity
        // and minitcallBack.
        mActivity = activity;
        minitcallBack = mInitcallBack;
        // Keys go into SdkConstants before any request is sent here.
        SdkConstants.APP_KEY = appkey;
        SdkConstants.BASE_URL = baseurl;
        SdkConstants.SECRET_KEY = secretKey;
        SdkConstants.FB_APPID = fb_appid;
        SdkConstants.DEFAULT_WEB_CLIENT_ID = defaultWebClientId;
        SdkEventsUtil.eventStartApp();
        // TikTok gets the app's package name as its app id.
        initTikTokSDK(SdkTools.readPackageName(mActivity),ttAppId);
        FacebookSdk.setApplicationId(SdkConstants.FB_APPID);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        sdkGooglePlayUtil = new SdkGooglePlayUtil(activity);
        // If Adjust has no adid yet, Adjust is set up again with the values kept by
        // initINDOApplication. A failure is logged and init goes on.
        String adidValue = Adjust.getAdid();
        if (adidValue == null){//为null去初始化adjust模块
            try {
                initAdjustAction(activity.getApplication(),adjust_token_Indo,fb_appid_Indo);
            }catch (Exception e){
                Log.d("Exception", "indofunSDKInitCallBack: =="+e);
            }
        }
        // When offline, only a toast is shown. The init callback is never called and checkInit
        // stays false, so login stays blocked until this method runs again with a network.
        if (SdkTools.checkNetworkAvailable(mActivity)) {
            INDORequest.indofunSDKInit("devices", new INDORequest.ResultCallBack() {
                @Override
                public void onSuccess(String successData) {
                    // A body that is not JSON takes the same retry path as a request failure.
                    if (SdkTools.isJson(successData)){
                        try {
                            Gson  gson = new Gson();
                            initResult = gson.fromJson(successData, SdkInitResult.class);
                            // A new map is built on each parsed answer. Entries with a null name
                            // or token are skipped, and a repeated name keeps the last token.
                            eventMap = new HashMap<>();
                            if (initResult.getData() != null && initResult.getData().getIn_app_events() != null && !initResult.getData().getIn_app_events().isEmpty()) {
                                for (SdkInitResult.DataBean.InAppEventsBean iter : initResult.getData().getIn_app_events()) {
                                    if (iter.getName() != null && iter.getToken() != null) {
                                        eventMap.put(iter.getName(), iter.getToken());
                                    }
                                    // The "activate" entry is also sent to Adjust straight away,
                                    // with its token as the plt_device_id parameter. An entry
                                    // without a name is skipped here too.
                                    if ("activate".equals(iter.getName())){
                                        AdjustEvent adjustEvent = new AdjustEvent(iter.getName());
                                        adjustEvent.addCallbackParameter("plt_device_id", iter.getToken());
                                        Adjust.trackEvent(adjustEvent);
                                    }
                                }
                            } else {
                                Log.d("INDOPlatformService", "In_app_events list is null");
                            }
                            // A parsed answer ends the retries, so a later init starts with all 10.
                            initRetryCount = 0;
                            // checkInit becomes true only on status 1, before the game hears of
                            // it, so a login started from onSuccess goes ahead. Any other status
                            // reports failure and leaves login blocked.
                            if (initResult.getStatus() == 1) {
                                checkInit = true;
                                minitcallBack.onSuccess(true);
                            } else {
                                minitcallBack.onFailure(true);
                            }
                        }catch (JsonSyntaxException e){
                            Log.e("INDOPlatformService", "收到的响应: " + successData);
                            // Every failure path (malformed JSON, a non-JSON body, a request
                            // error) re-issues init with this same callback, up to 10 retries. The
                            // counter is reset after giving up or on a parsed answer.
                            if (initRetryCount < 10) {
                                initRetryCount++;
                                // Passing this reuses the same anonymous callback, so the retry
                                // loop stays inside it.
                                INDORequest.indofunSDKInit("devices", this);
                            } else {
                                // Stop retrying after 10 times
                                initRetryCount = 0;
                                minitcallBack.onFailure(true);
                            }
                        }
                    }else {
                        if (initRetryCount < 10) {
                            initRetryCount++;
                            INDORequest.indofunSDKInit("devices", this);
                        } else {
                            // Stop retrying after 10 times
                            initRetryCount = 0;
                            minitcallBack.onFailure(true);
                        }
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    // With the counter at 0, failures 1 through 10 each raise it and resend. The
                    // 11th failure finds it at 10, resets it and reports failure. That makes at
                    // most 11 init requests per call.
                    if (initRetryCount < 10) {
                        initRetryCount++;
                        INDORequest.indofunSDKInit("devices", this);
                    } else {
                        // Stop retrying after 10 times
                        initRetryCount = 0;
                        minitcallBack.onFailure(true);
                    }
                }
            });
        } else {
            Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the FCM token to the server. The answer is only logged, and a failure is ignored.
     */
    public static void indofunUploadFCMToken(String tokenValue){
        INDORequest.indofunUploadFCMtoken("devices", tokenValue, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String successData) {
                Log.d("INDOPlatformService", "onSuccess: =="+successData);
            }
            @Override
            public void onFailure(Exception e) {}
        });
    }

    /**
     * Drops the last 7 characters, reverses the rest, Base64-decodes it and strips newlines. Null
     * or empty input gives "". Any exception also gives "", for example input shorter than 7
     * characters (substring throws) or invalid Base64, so the method never returns null.
     */
    public static  String spDe(String encryptedText) {//解密
        String decodedText;
        try {
            if (TextUtils.isEmpty(encryptedText)) return "";//去掉末尾7个字符
            String str = encryptedText.substring(0,encryptedText.length() - 7);//进行反转
            str = new StringBuffer(str).reverse().toString();// Base64 解密
            decodedText = new String(Base64.decode(str.replace("\n", "").getBytes(), Base64.DEFAULT));
            decodedText = decodedText.replace("\n", "");
        } catch (Exception e) {
            decodedText = "";
        }
        return decodedText;
    }


    /**
     * @param activity    当前页面 mainActivity即可
     * @param loginCallback 登录回调
     */
    public static void indofunSDKLoginCallBack(Activity activity, LogincallBack loginCallback) {
        // The login-start event fires even when init has not succeeded. In that case the method
        // then returns without calling the login callback.
        mActivity = activity;
        mlogincallBack = loginCallback;
        SdkEventsUtil.eventLoginStart();
        if (!checkInit) return;
        // A missing key gives null, and spDe turns that into "", so the old-key branch is skipped.
        String encryptedText = PreferenceManager.getDefaultSharedPreferences(mActivity).getString(oldTokenKey, null);
        String oldToken = spDe(encryptedText);
        // Order of choice: the token under the old key, then the saved "loginToken" on later
        // launches, then on the very first launch a guest login or the login screen.
        if (oldToken != null && !oldToken.isEmpty()){//查找旧sdk的token，如果有优先使用老token
            tokenLoginAction(oldToken,true);
        }else {
            // A value of 1 means a login was tried on an earlier launch. With no saved token left,
            // the login screen opens.
            int isFirstOpen = SdkPreferencesUtils.getIntValueWithKey("isFirstOpen", mActivity);
            if (isFirstOpen == 1){
                String tokenKey = SdkPreferencesUtils.getValueWithKey("loginToken", mActivity);
                if (tokenKey != null && !tokenKey.isEmpty()){
                    tokenLoginAction(tokenKey,false);
                }else {
                    Intent intent = new Intent(mActivity, SdkLoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }else {
                // The flag is written before the guest login starts, so even if that login fails,
                // the next call takes the saved-token path. initResult is non-null here because
                // checkInit is only set after it was parsed.
                SdkPreferencesUtils.saveIntValueWithKey("isFirstOpen", 1, mActivity);
                if (initResult.getData().getGame().getDefault_login_playnow() == 1){
                    autoGuestLoginAction();
                }else {
                    Intent intent = new Intent(mActivity, SdkLoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * On status 1 the access token is saved as "loginToken" for later silent logins. A non-1
     * status, an unreadable answer or a request failure opens the login screen.
     */
    private static void autoGuestLoginAction(){
        INDORequest.guestLoginWithURL("auth/guest-login", new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String successData) {
                if (SdkTools.isJson(successData)) {
                    try {
                        Gson gson = new Gson();
                        loginResult = gson.fromJson(successData, SdkLoginResult.class);
                            if (loginResult.getStatus() == 1) {
                                // The token is saved before the game hears of the login, so a game
                                // callback that calls login again finds it.
                                SdkPreferencesUtils.saveValueWithKey("loginToken", loginResult.getData().getAccess_token(), mActivity);
                                mlogincallBack.onLoginSuccess(loginResult.getData().getUser_id(), loginResult.getData().getAccess_token());
                                SdkEventsUtil.eventLoginComplete();
                                SdkTiktokEventUtil.ttLogin();
                                SdkToastUtil.showToastSync(mActivity.getString(R.string.login_success));
                            } else {
                                // The server's own message is shown, and the player then logs in
                                // by hand.
                                SdkToastUtil.showToastSync(loginResult.getMessage());
                                Intent intent = new Intent(mActivity, SdkLoginActivity.class);
                                mActivity.startActivity(intent);
                            }
                    } catch (JsonSyntaxException e) {
                        Log.e("INDOPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        Log.e("INDOPlatformService", "收到的响应: " + successData);
                        mActivity.startActivity(new Intent(mActivity, SdkLoginActivity.class));
                    }
                }else {
                    Log.e("INDOPlatformService", "无效的响应格式: " + successData);
                    mActivity.startActivity(new Intent(mActivity, SdkLoginActivity.class));
                }
            }
            @Override
            public void onFailure(Exception e) {
                Intent intent = new Intent(mActivity, SdkLoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * isOldSDKToken marks a token read from the older storage key, which is deleted after a
     * successful refresh. On request failure, a parse error or a non-JSON body the login screen
     * opens.
     */
    private static void tokenLoginAction(String tokenKey, boolean isOldSDKToken){
        INDORequest.tokenLoginWithURL("auth/refresh-token", tokenKey, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String successData) {
                if (SdkTools.isJson(successData)) {
                    try {
                        Gson gson = new Gson();
                        loginResult = gson.fromJson(successData, SdkLoginResult.class);
                        // On status 1 the new access token replaces the saved "loginToken" before
                        // the game callback runs.
                        if (loginResult.getStatus() == 1) {
                            SdkToastUtil.showToastSync(mActivity.getString(R.string.login_success));
                            SdkPreferencesUtils.saveValueWithKey("loginToken", loginResult.getData().getAccess_token(), mActivity);
                            mlogincallBack.onLoginSuccess(loginResult.getData().getUser_id(), loginResult.getData().getAccess_token());
                            SdkEventsUtil.eventLoginComplete();
                            SdkTiktokEventUtil.ttLogin();
                            // The old key is removed only after a successful refresh. A refused
                            // token leaves it in place, so the next login tries it again.
                            if (isOldSDKToken){
                                SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                                sp.remove(oldTokenKey);
                                sp.apply();
                            }
                        }else {
                            SdkToastUtil.showToastSync(loginResult.getMessage());
                            Intent intent = new Intent(mActivity, SdkLoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                    } catch (JsonSyntaxException e) {
                        Log.e("INDOPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        Log.e("INDOPlatformService", "收到的响应: " + successData);
                        mActivity.startActivity(new Intent(mActivity, SdkLoginActivity.class));
                    }
                }else {
                    Log.e("INDOPlatformService", "无效的响应格式: " + successData);
                    mActivity.startActivity(new Intent(mActivity, SdkLoginActivity.class));
                }
            }
            @Override
            public void onFailure(Exception e) {
                Intent intent = new Intent(mActivity, SdkLoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     *
     * @param user_id          用户id
     * @param egame_server_id  服务器ID
     * @param egame_server_name 服务器名称
     * @param egame_role_id    角色ID
     * @param egame_role_name  角色名称
     * @param egame_level      角色等级
     */
    public static void indofunUploadSelectServer(String user_id, String egame_server_id, String egame_server_name, String egame_role_id, String egame_role_name , String egame_level) {
        // The user id goes both into the path and into the request. For example, user_id "42"
        // gives "roles/42". Success and failure are only logged.
        String serverURL = "roles/"+user_id;
        INDORequest.uploadSelectServerWithURL(serverURL, egame_role_id, egame_role_name, egame_level, egame_server_id, egame_server_name, user_id, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String successData) {
                Log.d("indofunUploadSelectServer", "indofunUploadSelectServeronSuccess: ==="+successData);
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("indofunUploadSelectServer", "indofunUploadSelectonFailure: ==="+e.getMessage());
            }
        });
    }

    /**
     *
     * @param egame_server_id  服务Id
     * @param egame_server_name 服务名称
     * @param egame_role_id     角色ID
     * @param egame_role_name   角色名称
     * @param egame_level       角色等级
     */
    public static void indofunUploadCreateRole(String egame_server_id,String egame_server_name,String egame_role_id,String egame_role_name,String egame_level){
        // Same report as indofunUploadSelectServer but without a user id, sent to the fixed path
        // "roles". The answer is only logged.
        INDORequest.uploadCreateRoleWithURL("roles", egame_role_id, egame_role_name, egame_level, egame_server_id, egame_server_name, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String successData) {
                Log.d("indofunUploadCreateRole", "indofunUploadCreateRoleonSuccess: ==="+successData);
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("indofunUploadCreateRole", "indofunUploadCreateRoleonFailure: ==="+e.getMessage());

            }
        });
    }

    /**
     * Activity and callback are overwritten even when the throttle below rejects the call.
     */
    public static void indofunPayCallBack(HashMap<String,String> dict,Activity activity, PaycallBack paycallBack){
        mActivity = activity;
        mpaycallBack = paycallBack;
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastMethodCallTime;
        // Rejects calls within 4000 ms of the last accepted one. Only accepted calls move the
        // timestamp. For example, after a call accepted at 10000, a call at 13000 is refused
        // (elapsed 3000). A call at 14000 passes because 4000 is not below 4000.
        if (elapsedTime < 4000) {
            SdkToastUtil.showToastSync(mActivity.getString(R.string.pybinmenting));
            return;
        }
        lastMethodCallTime = currentTime;
        // The profile is checked before any order is made. A non-1 status, a parse error or a
        // request failure ends the flow without calling the pay callback.
        INDORequest.getUserProfileWithURL("users/me", new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String successData) {
                if (SdkTools.isJson(successData)) {
                    try {
                        Gson gson = new Gson();
                        SdkUserProfile userProfile = gson.fromJson(successData, SdkUserProfile.class);
                        if (userProfile.getStatus() == 1) {
                            // Users flagged is_playnow are sent to the account-binding screen with
                            // back hidden and close shown, instead of paying.
                            if (userProfile.getData().getUser().getIs_playnow() == 1) {
                                Intent intent = new Intent(mActivity, SdkBindAccActivity.class);
                                intent.putExtra("is_hide_back",true);
                                intent.putExtra("is_hide_close",false);
                                mActivity.startActivity(intent);
                            } else {
                                // Creates the transaction from the game's dict. The dict's
                                // "product_id" entry is read later for the store purchase.
                                INDORequest.androidCPWithURL("transactions", dict, new INDORequest.ResultCallBack() {
                                    @Override
                                    public void onSuccess(String orderSuccessData) {
                                        Gson gson = new Gson();
                                        if (orDerData != null) {
                                            orDerData = null;
                                        }
                                        // The order is kept in orDerData because the cancel report
                                        // in placeAnOr_derAction builds its path from its
                                        // game_order_id.
                                        orDerData = gson.fromJson(orderSuccessData, SdkOrDerData.class);
                                        if (orDerData.getStatus() == 1) {
                                            String feedbackURL = orDerData.getData().getFeedback_url();
                                            int feedbackType = orDerData.getData().getFeedback_type();
                                            // Only an exact empty feedback URL goes straight to
                                            // the store purchase. Any other value, null included,
                                            // opens a screen: type 1 opens a web view with the
                                            // URL, and any other type opens SdkSelectPaay with the
                                            // product id and the URL.
                                            if (!Objects.equals(feedbackURL, "")) {
                                                Intent intent;
                                                if (feedbackType == 1) {
                                                    intent = new Intent(mActivity, SdkWebviewActivity.class);
                                                    String valueWebTitle = mActivity.getString(R.string.pybinment);
                                                    intent.putExtra("url", feedbackURL);
                                                    intent.putExtra("title", valueWebTitle);
                                                } else {
                                                    intent = new Intent(mActivity, SdkSelectPaay.class);
                                                    String google_product_id = dict.get("product_id");
                                                    intent.putExtra("product_id", google_product_id);
                                                    intent.putExtra("feedback_url", feedbackURL);
                                                }
                                                mActivity.startActivity(intent);
                                            } else {
                                                String google_product_id = dict.get("product_id");
                                                placeAnOr_derAction(google_product_id);
                                            }
                                        } else {
                                            // A non-1 order status shows the server message
                                            // without calling the pay callback.
                                            SdkToastUtil.showToastSync(orDerData.getMessage());
                                        }
                                    }
                                    @Override
                                    public void onFailure(Exception e) {}
                                });
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        Log.e("INDOPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        Log.e("INDOPlatformService", "收到的响应: " + successData);
                    }
                }else {
                    Log.e("INDOPlatformService", "无效的响应格式: " + successData);
                }
            }
            @Override
            public void onFailure(Exception e) {
                Log.d("getUseronFailure", "onFailure: ==="+e.getMessage());
            }
        });
    }

    /**
     * Starts the store purchase for the product, then registers the listener that handles the
     * purchase result. mpaycallBack and orDerData must already be set by indofunPayCallBack.
     */
    public static void placeAnOr_derAction(String google_product_id){
        sdkGooglePlayUtil.initiatePurchase(mActivity,google_product_id);
        sdkGooglePlayUtil.setOnPurchaseListener(new SdkGooglePlayUtil.OnPurchaseListener() {
            @Override
            public void onPurchaseSuccess(String url, String GPA_id, String purchaseToken, HashMap<String, Object> androidDict,boolean isPending) {
                // The purchase details go to the URL supplied by the purchase helper. The game
                // hears true only when the server answers with status 1.
                INDORequest.iosNotificationWithURL(url,androidDict, new INDORequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String paySuccessData) {
                        if (SdkTools.isJson(paySuccessData)) {
                            try {
                                Gson gson = new Gson();
                                pyResult = gson.fromJson(paySuccessData, SdkPyResult.class);
                                if (pyResult.getStatus() == 1) {
                                    mpaycallBack.onSuccess(true);
                                    SdkToastUtil.showToastSync(mActivity.getString(R.string.PybinSuccess));
                                    // Only a completed purchase (not pending) clears its local
                                    // record.
                                    if (!isPending){
                                        //支付成功去移除本地的本地文件里的数据
                                        ArrayList<HashMap<String, Object>> arrayList = SdkTools.arrayDataFile(mActivity);
                                        // Searches the saved list for a map that has GPA_id as a
                                        // key. When found, that map is removed and the file is
                                        // rewritten at once.
                                        for (int i = 0; i < arrayList.size(); i++) {
                                            HashMap<String, Object> mapArray = arrayList.get(i);
                                            Set<String> keySet = mapArray.keySet();
                                            for (String iter : keySet) {
                                                if (Objects.equals(iter, GPA_id)) {
                                                    //移除
                                                    arrayList.remove(i);
                                                    SdkTools.saveArrayDataToFile(arrayList,mActivity);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }else {
                                    // On a non-1 status the game gets false. A parse error or a
                                    // non-JSON body calls neither the toast nor the pay callback.
                                    SdkToastUtil.showToastSync(pyResult.getMessage());
                                    mpaycallBack.onSuccess(false);
                                }
                            } catch (JsonSyntaxException e) {
                                Log.e("INDOPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                                Log.e("INDOPlatformService", "收到的响应: " + paySuccessData);
                            }
                        }else {
                            Log.e("INDOPlatformService", "无效的响应格式: " + paySuccessData);
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // A failed report counts as a failed payment for the game.
                        mpaycallBack.onSuccess(false);
                    }
                });
            }

            @Override
            public void onPurchaseCancel() {
                // 处理支付取消逻辑
                mpaycallBack.onSuccess(false);
                //取消充值上报给服务器
                HashMap<String, Object> mapDict = new HashMap<>();
                // Cancellation is sent as status "4" with every other field blank, to the path of
                // the order in orDerData.
                mapDict.put("status", "4");
                mapDict.put("amount", "");
                mapDict.put("currency", "");
                mapDict.put("order_id", "");
                mapDict.put("purchase_token", "");
                INDORequest.iosNotificationWithURL("transactions/" + orDerData.getData().getGame_order_id(), mapDict, new INDORequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String cancleData) {
                        Log.d("canclePay", "onSuccess: =="+cancleData);
                    }
                    @Override
                    public void onFailure(Exception e) {}
                });
            }
            // A store error only tells the game false; nothing is sent to the server.
            @Override
            public void onPurchaseError(int responseCode) {
                // 处理支付错误逻辑
                mpaycallBack.onSuccess(false);
            }
        });
    }

    /**
     * Stores the logout callback in mlogoutcallBack and opens the personal center screen.
     */
    public static void indofunPersonalCenterLogoutCallBack(Activity activity,LogoutcallBack callBack){
        mActivity = activity;
        mlogoutcallBack = callBack;
        Intent intent = new Intent(mActivity, SdkCenterActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Every event goes to Firebase. It goes to Adjust only when eventMap has entries, with the
     * Adjust token looked up by event name. Two names also trigger a TikTok event. parameter must
     * not be null, because isEmpty is called on it. mFirebaseAnalytics must have been set by
     * initINDOApplication.
     */
    public static void indofunLogEvent(String eventName, HashMap<String,String> parameter){
        if (eventMap != null && !eventMap.isEmpty()){
            if (parameter.isEmpty()){
                Adjust.trackEvent(new AdjustEvent(eventMap.get(eventName)));
            }else {
                AdjustEvent adjustEvent = new AdjustEvent(eventMap.get(eventName));
                for ( Map.Entry<String,String> entry : parameter.entrySet() ) {
                    adjustEvent.addCallbackParameter(entry.getKey(),entry.getValue());
                }
                Adjust.trackEvent(adjustEvent);
            }
        }
        // Firebase gets a null bundle when there are no parameters; otherwise each pair is copied
        // in as a string.
        if (parameter.isEmpty()){
            mFirebaseAnalytics.logEvent(eventName,null);
        }else {
            Bundle bundle = new Bundle();
            for ( Map.Entry<String,String> entry : parameter.entrySet() ) {
                bundle.putString(entry.getKey(),entry.getValue());
            }
            mFirebaseAnalytics.logEvent(eventName,bundle);
        }
        if (eventName.equals("tutorial_complete")){
            ttCompleteTutorial();
        }else if (eventName.equals("AchieveLevel_40")){
            ttAchieveLevel();
        }
    }

    /**
     * Does nothing until the asynchronous review request has returned a ReviewInfo. Once it has,
     * every call reuses the same ReviewInfo.
     */
    public static void indofunReview(Activity activity){
        if (reviewInfo == null) return;
        // This log is written whenever the flow completes.
        manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task -> Log.e("review","Successful"));
    }

    /**
     * Builds the TikTok config from mActivity, so it can only run after mActivity is set. The
     * second initializeSdk call adds a callback that only logs the outcome, and startTrack then
     * starts tracking.
     */
    private static void initTikTokSDK(String appId,String ttAppId){
        // auto initialization
        TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(mActivity).setAppId(appId).setTTAppId(ttAppId);
        TikTokBusinessSdk.initializeSdk(ttConfig);
        //非auto initialization 需额外处理初始化操作判断
        TikTokBusinessSdk.initializeSdk(ttConfig, new TikTokBusinessSdk.TTInitCallback() {
            @Override
            public void success() {
                Log.d("Tiktok", "success: Tiktok初始化成功");
            }
            @Override
            public void fail(int code, String message) {
                Log.d("Tiktok", "fail: Tiktok初始化失败");
            }
        });
        TikTokBusinessSdk.startTrack();
    }

    /**
     * Passes straight to SdkTiktokEventUtil. indofunLogEvent calls it for "tutorial_complete".
     */
    public static void ttCompleteTutorial(){
        SdkTiktokEventUtil.ttCompleteTutorial();
    }

    /**
     * indofunLogEvent calls this for "AchieveLevel_40".
     */
    public static void ttAchieveLevel(){
        SdkTiktokEventUtil.ttAchieveLevel();
    }

    /**
     * Passes the resume to the purchase helper only after some public call has stored an activity;
     * otherwise it only logs.
     */
    public static void SdkOnResume(){
        if (mActivity == null) Log.d("mActivity", "SdkOnResume: mActivity");
        else SdkGooglePlayUtil.payOnResume();
    }
}
