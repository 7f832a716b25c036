package com.example.indofunsdk.callback;

//支付回调接口

public interface PaycallBack {


    /**
     *
     * @param isPaySuccess 支付成功返回标志
     */
    void onSuccess(boolean isPaySuccess);

}
