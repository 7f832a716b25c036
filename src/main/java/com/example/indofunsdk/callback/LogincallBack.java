package com.example.indofunsdk.callback;

//登录回调接口

public interface LogincallBack {

    /**
     * Delivers the SDK token and user id after login.
     */
    void  onLoginSuccess(String SDKToken,String UserId);

}
