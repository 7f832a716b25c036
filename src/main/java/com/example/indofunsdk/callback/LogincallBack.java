package com.example.indofunsdk.callback;

//登录回调接口

public interface LogincallBack {

    /**
     * Delivers the user id and SDK token after login.
     */
    void  onLoginSuccess(String UserId,String SDKToken);

}
