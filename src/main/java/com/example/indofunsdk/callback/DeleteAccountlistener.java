/*
 * Callback interface that is told when account deletion has been confirmed.
 */
package com.example.indofunsdk.callback;

/**
 * 删除账号
 */
public interface DeleteAccountlistener {
    void deleteaccountsuccess();
}
