/*
 * Static helpers for the SDK: device and app info, an MD5 request signature, keyboard and network
 * checks, reads of the init and login results held in INDOPlatformService, and a local order
 * store. Orders live in the private file "OrderInfor.plist" as a Java-serialized ArrayList of
 * one-entry maps keyed by order id. saveOrderDataToFile reads that list through arrayDataFile,
 * puts the new order first and rewrites the whole file; getDataToFile flattens it into one map,
 * and clearOrderDataToFile overwrites it with an empty list.
 */
package com.example.indofunsdk.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.adjust.sdk.Adjust;
import com.example.indofunsdk.base.INDOPlatformService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SdkTools {


    /**
     * 获取当前语言
     *
     * @return
     */
    public static String getPhoneLanguage() {

        // Returns only the language code of the default locale, such as "en", without the country.
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }


    public static String getVersionCode(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns the versionName string, not the numeric version code; "0" is the fallback
            // when the package lookup fails.
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "0";
    }


    public static String getDeviceID() {

        @SuppressLint("HardwareIds") String androidId = "";
        // Without an activity the Adjust id is used; with one, the ANDROID_ID setting. The result
        // stays "" when the Adjust id is null or reading the setting throws SecurityException.
        if (INDOPlatformService.mActivity == null) {
            if (Adjust.getAdid() != null) {
                androidId = Adjust.getAdid();
            }
        } else {
            try {
                androidId = Settings.Secure.getString(INDOPlatformService.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (SecurityException ignored) {
            }

        }

        return androidId;
    }

    public static String generateSign(Map<String, Object> map, String key) {
        // Keys are sorted so the signature does not depend on the map's iteration order.
        List<String> list = new ArrayList<>(map.keySet());
        Collections.sort(list);

        StringBuilder stringBuilder = new StringBuilder();
        for (String s : list) {
            // Every value must be a String or the cast throws ClassCastException.
            String value = (String) map.get(s);
            value = urlEncodeStr(value);
            // Pairs are joined with no separator and the key is appended last; for {b="x y",
            // a="1"} and key "K" the hashed text is "a=1b=x%20yK".
            stringBuilder.append(s).append("=").append(value);
        }
        stringBuilder.append(key);

        String sign = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The UTF-8 bytes are hashed with MD5 and rendered as 32 lowercase hex characters; on
            // either caught exception the method returns null.
            byte[] hash = messageDigest.digest(stringBuilder.toString().getBytes("UTF-8"));
            sign = bytesToHexString(hash);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sign;

    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff" rather than a
            // sign-extended value.
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            // One-digit values get a leading zero, so 10 becomes "0a" and each byte takes exactly
            // two characters.
            if (hv.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private static String urlEncodeStr(String param) {
        String str = null;
        try {
            str = URLEncoder.encode(param, "UTF-8");
            // URLEncoder writes spaces as "+", which becomes "%20"; a literal plus is already
            // encoded as "%2B", so "a b+c" ends as "a%20b%2Bc".
            str = str.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            Log.d("indofunSDK", "urlEncodeStr: " + e.getMessage());
        }

        return str;
    }

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view a null window token is passed.
        imm.hideSoftInputFromWindow(view == null ? null : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 判断当前网络是否可用
     *
     * @param activity
     */

    public static boolean checkNetworkAvailable(Activity activity) {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as available only when the active network reports NET_CAPABILITY_VALIDATED; a
        // connected but unvalidated network, or null capabilities, gives false.
        NetworkCapabilities mNetworkInfo = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (mNetworkInfo != null) {
            return mNetworkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }


    public static void saveArrayDataToFile(ArrayList<HashMap<String, Object>> arr, Activity activity) {
        byte[] data = null;

        // The list is serialized to memory first, then written in one go, replacing the file's
        // previous contents.
        try (ByteArrayOutputStream bo = new ByteArrayOutputStream()) {
            try (ObjectOutputStream oos = new ObjectOutputStream(bo)) {
                oos.writeObject(arr);
                data = bo.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (FileOutputStream fos = activity.openFileOutput("OrderInfor.plist", Context.MODE_PRIVATE)) {
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void saveOrderDataToFile(String orderID, String transactionReceipt, HashMap<String, Object> dict, Activity activity) {
        byte[] data = null;

        HashMap<String, Object> orderDic = new HashMap<>();

        // Each order becomes a one-entry map from its id to a map holding the payload under
        // "paloadData" and the receipt under "tranURL".
        orderDic.put(orderID, new HashMap<String, Object>() {
            {
                put("paloadData", dict);
                put("tranURL", transactionReceipt);
            }
        });
        // arrayDataFile returns an empty list when the file is missing or unreadable, so the first
        // order starts a new list.
        ArrayList<HashMap<String, Object>> arr = arrayDataFile(activity);

        if (arr == null || arr.size() == 0) {
            arr.add(orderDic);
        } else {
            // Newer orders go to index 0, keeping the stored list newest first.
            arr.add(0, orderDic);
        }

        try (ByteArrayOutputStream bo = new ByteArrayOutputStream()) {
            try (ObjectOutputStream oos = new ObjectOutputStream(bo)) {
                oos.writeObject(arr);
                data = bo.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (FileOutputStream fos = activity.openFileOutput("OrderInfor.plist", Context.MODE_PRIVATE)) {
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static HashMap<String, Object> getDataToFile(Activity activity) {
        // Stays null when the file cannot be opened or deserialized.
        HashMap<String, Object> dataFile = null;

        try (FileInputStream fis = activity.openFileInput("OrderInfor.plist")) {
            try (ObjectInputStream ois = new ObjectInputStream(fis)) {
                // The file holds the order list; its entries, each keyed by order id, make one map.
                dataFile = new HashMap<>();
                for (HashMap<String, Object> order : (ArrayList<HashMap<String, Object>>) ois.readObject()) {
                    // Because of putAll, an entry later in the list overwrites an earlier one with
                    // the same order id.
                    dataFile.putAll(order);
                }
            }

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return dataFile;
    }

    public static ArrayList<HashMap<String, Object>> arrayDataFile(Activity activity) {
        // Starts as an empty list so a failed read still returns a usable list instead of null.
        ArrayList<HashMap<String, Object>> arr = new ArrayList<>();
        try (FileInputStream fis = activity.openFileInput("OrderInfor.plist")) {
            try (ObjectInputStream ois = new ObjectInputStream(fis)) {
                arr = (ArrayList<HashMap<String, Object>>) ois.readObject();
            }

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return arr;
    }

    public static void clearOrderDataToFile(Activity activity) {
        // Writes an empty list rather than deleting the file, so later reads still find a list.
        saveArrayDataToFile(new ArrayList<>(), activity);
    }

    public static String readInstallReferrer(Activity activity) {


            try {
                ApplicationInfo app = activity.getPackageManager().getApplicationInfo(
                        activity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                if (bundle != null) {
                    // Returns null when the meta-data lacks this key; "" only when there is no
                    // meta-data or the lookup fails.
                    return bundle.getString("com.indomobi.installReferrer");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("MyTag", "Failed to read install referrer", e);
            }

            return "";

    }

    public static String readPackageName(Activity activity) {

            try {
                ApplicationInfo app = activity.getPackageManager().getApplicationInfo(
                        activity.getPackageName(), PackageManager.GET_META_DATA);
                String packageName = app.packageName;
                if (packageName != null) {
                    return packageName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("MyTag", "Failed to read package name", e);
            }

            return "";

    }

    public static String getInitDevice_id() {

        String InitDevice_id = "";
        try {
            // Both the result and its data are checked, so this returns "" until an init result
            // with data has been stored.
            if (INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null) {

                InitDevice_id = INDOPlatformService.initResult.getData().getDevice_id();
            }
        } catch (SecurityException ignored) {
        }

        return InitDevice_id;
    }

    public static String getLoginUser_id() {

        String LoginUser_id = "";
        try {
            // Same guard as getInitDevice_id, applied to the login result; "" means no login
            // result with data is present.
            if (INDOPlatformService.loginResult != null && INDOPlatformService.loginResult.getData() != null) {
                LoginUser_id = INDOPlatformService.loginResult.getData().getUser_id();
            }
        } catch (SecurityException ignored) {
        }

        return LoginUser_id;
    }

    public static String getLoginAccess_token() {

        String LoginAccess_token = "";
        try {
            if (INDOPlatformService.loginResult != null && INDOPlatformService.loginResult.getData() != null) {
                LoginAccess_token = INDOPlatformService.loginResult.getData().getAccess_token();
            }
        } catch (SecurityException ignored) {
        }
        return LoginAccess_token;
    }

    public static boolean isJson(String json) {
        try {
            // True whenever Gson parses the text as any JSON value, such as a bare number, not
            // only an object or array; false on JsonParseException.
            new Gson().fromJson(json, Object.class);
            return true;
        } catch (JsonParseException ex) {
            return false;
        }
    }

}
