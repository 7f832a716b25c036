/*
 * Builds signed request maps for the SDK's backend calls (init, push token, login, registration,
 * account linking, role reporting, purchases and tracking events) and sends each through
 * INDOClient. Every method fills a fresh HashMap with app_key plus call-specific fields. It then
 * adds a sign from SdkTools.generateSign over the entries put before it, and sends the map with
 * INDOClient.requestConfig as a POST, GET or DELETE. INDOClient.resCallback results are forwarded
 * to the caller's ResultCallBack, except for the event method, which only logs them. Values read
 * from INDOPlatformService and SdkTools (advertising id, activity, login result, stored token,
 * user id) are taken at call time, so whatever they hold then is what gets sent.
 */
package com.example.indofunsdk.api;

import android.os.Build;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.config.SdkConstants;
import com.example.indofunsdk.config.SdkEventsUtil;
import com.example.indofunsdk.config.SdkTools;

import java.util.HashMap;

/**
 * Holds only static methods, and each call builds its own map, so this class keeps no state
 * between calls.
 */
public class INDORequest {


    //埋点
    public static void indofunBuriedEvents(String eventName){
        // Sends a tracking event to the fixed "events" path rather than to a URL from the caller.
        // It takes no callback, so success or failure shows up only in the debug log.
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        // A null device id is sent as the four-letter string "null", so the key is always present
        // in the signed map. getDeviceID is called twice: once for the check and once for the
        // value.
        params.put("device_id", SdkTools.getDeviceID() == null ? "null":SdkTools.getDeviceID());
        params.put("name",eventName);
        // sign must be the last entry put, because generateSign is handed the map as it stands at
        // that moment. A field added afterwards would not be reflected in the returned value.
        // Every method below keeps this order.
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig("events", params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                Log.d("事件埋点","事件：" + eventName + "埋点成功");
            }

            @Override
            public void OnFailure(Exception e) {
                Log.d("事件埋点","事件：" + eventName + "埋点失败" + e);
            }
        });


    }

    /**
     * Sends device, attribution and install-referrer fields (the referrer is read through
     * INDOPlatformService.mActivity) to url. Nullable values are swapped for "null". For example,
     * if Adjust.getAdid() returns null, mmp_id goes out as the string "null" instead of being
     * dropped.
     */
    public static void indofunSDKInit(String url, final ResultCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", SdkTools.getDeviceID() == null ? "null" : SdkTools.getDeviceID());
        params.put("mmp_id", Adjust.getAdid() == null ? "null" : Adjust.getAdid());
        params.put("advertise_id", INDOPlatformService.google_adid == null ? "null" : INDOPlatformService.google_adid);
        params.put("device_brand", Build.BRAND == null ? "null" : Build.BRAND);
        params.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE == null ? "null" : Build.VERSION.RELEASE);
        params.put("install_referrer", SdkTools.readInstallReferrer(INDOPlatformService.mActivity));
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        // The init-start event is recorded before the request is sent. The complete or failed
        // event is recorded in the matching INDOClient callback before the caller is told.
        SdkEventsUtil.eventInitStart();
        INDOClient.requestConfig(url, params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                // The completion event is recorded before callBack runs, so it is logged even if
                // the caller's handler throws.
                SdkEventsUtil.eventInitSdkComplete();
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                SdkEventsUtil.eventInitSdkFailed();
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Uses the same device fields as init, but without the install referrer and with fcm_token
     * added. Here APP_KEY also gets the "null" substitution.
     */
    public static void indofunUploadFCMtoken(String url,String fcmToken,final ResultCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY == null ? "null" :SdkConstants.APP_KEY);
        params.put("device_id", SdkTools.getDeviceID() == null ? "null" : SdkTools.getDeviceID());
        params.put("mmp_id", Adjust.getAdid() == null ? "null" : Adjust.getAdid());
        params.put("advertise_id", INDOPlatformService.google_adid == null ? "null" : INDOPlatformService.google_adid);
        params.put("device_brand", Build.BRAND == null ? "null" : Build.BRAND);
        params.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE == null ? "null" : Build.VERSION.RELEASE);
        params.put("fcm_token", fcmToken == null ? "null" : fcmToken);
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }


    /**
     * mmp_id comes from the caller instead of Adjust and is put as given, so a null argument is
     * stored as a null value rather than the string "null".
     */
    public static void indofunSDKReInit(String url,String mmp_id, final ResultCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("device_id", SdkTools.getDeviceID() == null ? "null":SdkTools.getDeviceID());
        params.put("mmp_id", mmp_id);
        params.put("advertise_id",INDOPlatformService.google_adid == null? "null":INDOPlatformService.google_adid);
        params.put("device_brand", Build.BRAND == null ? "null" : Build.BRAND);
        params.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE == null ? "null" : Build.VERSION.RELEASE);
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }



    /**
     * Guest login sends only app_key and device_id. From here on, the login-style methods take
     * device_id from SdkTools.getInitDevice_id rather than getDeviceID, with no "null"
     * substitution.
     */
    public  static void guestLoginWithURL(String url,final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }


    /**
     * The credentials go into the map before sign is computed, so the signature depends on name
     * and password as well as app_key and device_id.
     */
    public static void accountLoginWithURL(String url, String username, String password, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("name", username);
        params.put("password", password);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * The response string is passed back unparsed, so the caller must read the account-creation
     * result from it.
     */
    public static void accountRegisterWithURL(String url,String username, String email, String password, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("name", username);
        params.put("email", email);
        params.put("password", password);
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * token is sent under access_token and openId under open_id. All three identity arguments are
     * plain Strings, so swapping them at a call site would still compile but send the wrong
     * values.
     */
    public static void login3rdWithURL(String url, String provider, String token, String openId, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("provider", provider);
        params.put("open_id",openId);
        params.put("access_token",token);
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * Exchanges a previously issued token for a session, logging the target URL before the request
     * is sent.
     */
    public static void tokenLoginWithURL(String url,String token, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("access_token",token);
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        Log.d("testSDK_result", "tokenLoginWithURL: ==="+url);
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * A password reset carries only app_key and email. No device_id is sent, unlike the login and
     * register calls.
     */
    public static void forgetPasswordWithURL(String url,String email,final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("email",email);
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }
    /**
     * user_id comes from SdkTools.getLoginUser_id at call time. additional_parameter is the only
     * field this call has that uploadCreateRoleWithURL lacks.
     */
    public static void uploadSelectServerWithURL(String url, String role_id, String role_name, String level, String server_id, String server_name,String additional_parameter,final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("role_id",role_id);
        params.put("role_name",role_name);
        params.put("level",level);
        params.put("server_id",server_id);
        params.put("server_name",server_name);
        params.put("user_id",SdkTools.getLoginUser_id());
        params.put("additional_parameter",additional_parameter);
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * Sends the same role and server fields as uploadSelectServerWithURL, without
     * additional_parameter. level is a String and is sent unchanged.
     */
    public static void uploadCreateRoleWithURL(String url,String role_id, String role_name, String level, String server_id, String server_name,final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("role_id",role_id);
        params.put("role_name",role_name);
        params.put("level",level);
        params.put("server_id",server_id);
        params.put("server_name",server_name);
        params.put("user_id",SdkTools.getLoginUser_id());
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }



    public static void updatePasswordWithURL(String url,String oldPassword, String newPassword, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        // The identity fields start as empty strings. If loginResult or its data is null, the
        // request still carries every key, with "" instead of null.
        String name ="";
        String username ="";
        String email ="";
        String access_token ="";
        try {
            // Both checks are needed because loginResult can exist without data, and getData is
            // called again for each field.
            if (INDOPlatformService.loginResult != null && INDOPlatformService.loginResult.getData() != null){
                name = INDOPlatformService.loginResult.getData().getName();
                username = INDOPlatformService.loginResult.getData().getUsername();
                email = INDOPlatformService.loginResult.getData().getEmail();
                access_token = INDOPlatformService.loginResult.getData().getAccess_token();
            }
        } catch (SecurityException e) {
            // keep the fields read so far, the rest stay empty
        }
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("name",name);
        params.put("username",username);
        params.put("email",email);
        // newPassword goes under password and oldPassword under current_password, the reverse of
        // the parameter order.
        params.put("password", newPassword);
        params.put("current_password", oldPassword);
        params.put("access_token",access_token);
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * This is the only GET call in the class. The same signed map, sign included, is handed to
     * INDOClient.getRequest.
     */
    public static void getUserProfileWithURL(String url, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        // The token is read from SdkTools when the call is made, as it is in the linking, delete
        // and profile-update methods below.
        params.put("access_token", SdkTools.getLoginAccess_token());
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).getRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * Links the third-party account open_id, proven by idtoken, to the stored access token's user.
     */
    public static void linkAccountWithURL(String url,String open_id,String idtoken ,String email, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", SdkTools.getLoginAccess_token());
        params.put("email", email);
        params.put("open_id", open_id);
        // The idtoken argument is sent under the id_token key.
        params.put("id_token", idtoken);
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * The linked credentials go under username. accountLoginWithURL sends a username under name
     * instead.
     */
    public static void linkOfficialAccount(String url,String username,String password,final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", SdkTools.getLoginAccess_token());
        params.put("username",username);
        params.put("password",password);
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * Uses deleteRequest. Apart from app_key and sign, the only field sent is the stored access
     * token, so nothing else in the request identifies the user.
     */
    public static void deleteAccountWithURL(String url,final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token",SdkTools.getLoginAccess_token());
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).deleteRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * Sends the new name and email with the stored token and the init device id. Both arguments
     * are put as given, so null stays null in the map.
     */
    public static void updateProfileWithURL(String url, String name, String email, final ResultCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token",SdkTools.getLoginAccess_token());
        params.put("name",name);
        params.put("email",email);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("sign", SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callBack.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * Builds a purchase order from the role map. role_id is sent as customer_id and role_name as
     * customer_name. A key missing from infoRole yields null from HashMap.get, so a map without
     * extra_param still sends that key with a null value. A null infoRole throws
     * NullPointerException before any request is made.
     */
    public static void androidCPWithURL(String url, HashMap<String, String> infoRole,final ResultCallBack callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key",SdkConstants.APP_KEY);
        params.put("device_id",SdkTools.getInitDevice_id());
        params.put("user_id",SdkTools.getLoginUser_id());
        params.put("server_id",infoRole.get("server_id"));
        params.put("customer_id",infoRole.get("role_id"));
        params.put("customer_name",infoRole.get("role_name"));
        params.put("game_order_id",infoRole.get("game_order_id"));
        params.put("extra_param",infoRole.get("extra_param"));
        params.put("product_id",infoRole.get("product_id"));
        params.put("sign",SdkTools.generateSign(params, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,params).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callback.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Copies only status, order_id, amount, currency and purchase_token into a new map named
     * param. Any other caller entries are dropped, and the added app_key and sign never touch the
     * caller's map.
     */
    public static void iosNotificationWithURL(String url,HashMap<String, Object> params,final ResultCallBack callback){
        HashMap<String, Object> param = new HashMap<>();
        param.put("app_key",SdkConstants.APP_KEY);
        param.put("status",params.get("status"));
        param.put("order_id",params.get("order_id"));
        param.put("amount",params.get("amount"));
        param.put("currency",params.get("currency"));
        param.put("purchase_token",params.get("purchase_token"));
        // The signature is computed over the copied param map, not over the caller's params.
        param.put("sign",SdkTools.generateSign(param, SdkConstants.SECRET_KEY));
        INDOClient.requestConfig(url,param).postRequest(new INDOClient.resCallback() {
            @Override
            public void onSuccess(String responseStr) {
                callback.onSuccess(responseStr);
            }

            @Override
            public void OnFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Callback contract for every request method except the event method. INDOClient's success
     * string is passed to onSuccess unchanged, and its OnFailure exception goes to onFailure. This
     * class does no parsing or retrying.
     */
    public interface ResultCallBack{
        void onSuccess(String success);
        void onFailure(Exception error);
    }

}
