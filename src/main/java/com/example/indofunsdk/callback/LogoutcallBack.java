/*
 * Callback that reports the result of a logout.
 */
package com.example.indofunsdk.callback;

public interface LogoutcallBack {
    void  onLogoutSuccess(boolean isLogOut);
}
