/*
 * Shared string constants for the SDK. They include analytics event names sent through
 * SdkEventsUtil, relative request paths such as TRANSACTION (which SdkGooglePlayUtil extends with
 * an order id), and the storage key for cached accounts. It also holds mutable static
 * configuration that starts empty and must be assigned at runtime before the code that reads it
 * runs.
 */
package com.example.indofunsdk.config;

public class SdkConstants {



    //静默登录完成
    //Slient login is complete
    public static final String EVENT_INIT_COMPLETE = "init_complete";


    //初始failed
    public static final String EVENT_INIT_FAILED = "init_failed";

    //静默登录开始
    //Slient login is started
    public static final String EVENT_INIT_START = "init_start";

    //app启动事件
    public static final String EVENT_APP_LAUNCH = "app_launch";

    //主动启动登录流程
    public static final String EVENT_LOGIN_START = "start_login";

    //登录完成,Access token渠道回调
    public static final String EVENT_LOGIN_COMPLETE = "login_complete";

    //官方账号登录成功
    public static final String EVENT_OFFICIAL_ACCOUNT_LOGIN = "official_account_login";

    //官方账号注册成功
    public static final String EVENT_ACCOUNT_CREATION_COMPLETE = "account_creation_complete";

    //Facebook登录成功
    public static final String EVENT_FACEBOOK_ACCOUNT_LOGIN = "facebook_account_login";

    //Google登录成功
    public static final String EVENT_GOOGLE_ACCOUNT_LOGIN = "google_account_login";

    //游客登录成功
    public static final String EVENT_GUEST_LOGIN = "guest_login";


    //设备归因完成
    public static final String EVENT_DEVICE_ATTRIBUTION_COMPLETE = "device_attribution_complete";


    //游客登录
    public static final String GUEST_LOGIN = "auth/guest-login";


    //社交帐号登录
    public static final String SOCIAL_LOGIN = "auth/social-login";


    //注册用户
    public static final String REGISTER_INDOFUN = "users";

    //sdkpush Registration device
    public static final String REGISTER_DEVICES = "devices";


    //账号登录
    public static final String ACCOUNT_LOGIN = "auth/login";

    //change profile
    public static final String CHANGE_PROFILE = "users/me";

    //社交帐号和官方wn帐号绑定
    public static final String LINK_OFFICIAL_ACCOUNT = "users/me/bind-official";


    //更新用户的token
    public static final String REFRESH_TOKEN = "auth/refresh-token";


    //绑定官方登录
    public static final String LINK_CONNECT = "users/me/connect";


    //埋点数据上传
    public static final String BURIED_EVENTS = "events";


    //数据自定义事件上传
    public static final String UPLOAD_ROLEDATA = "roles";


    //交易
    public static final String TRANSACTION = "transactions";


    //忘记密码
    public static final String FORGET_PASSWORD = "users/forgot-password";


    //账号登录缓存到本地
    public static final  String SAVE_ACCOUNT_KEY = "INDO_ACCOUNT_INFO_LIST";

    /**
     * This field is non-final and empty by default, so it stays empty until some code assigns it
     * at runtime.
     */
    public static String BASE_URL = "";


    /**
     * This field is empty until it is set at runtime; nothing in this class gives it a value.
     */
    public static String FB_APPID= "";

    /**
     * The app key and secret key are both empty until they are assigned at runtime.
     */
    public static String APP_KEY= "";
    public static String SECRET_KEY= "";

    /**
     * SdkGoogleLogin.GoogleSignInHelper reads this value when it builds the sign-in options, so it
     * must be assigned before that call.
     */
    public static String DEFAULT_WEB_CLIENT_ID = "";


    //google sign id
    public static final int RC_SIGN_IN = 9001;

}
