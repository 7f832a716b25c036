/*
 * Holds one saved sign-in. SdkPopupWindow shows only the account text, and the password stays in
 * the same object inside the list given to the remove listener.
 */
package com.example.indofunsdk.model;

/**
 * A saved account of the login screen's drop-down.
 */
public class SdkAccountInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
