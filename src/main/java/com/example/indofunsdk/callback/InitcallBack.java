/*
 * Callback that reports whether SDK initialisation succeeded or failed.
 */
package com.example.indofunsdk.callback;

//初始化回调接口

public interface InitcallBack {

    void  onSuccess(boolean isSuccess);
    void  onFailure(boolean isSuccess);
}
