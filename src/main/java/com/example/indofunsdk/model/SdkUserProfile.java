/*
 * The user sits one level under data, and UserBean is declared beside DataBean, not inside it. An
 * absent is_playnow reads as 0, the same value an account has after it is bound.
 */
package com.example.indofunsdk.model;

/**
 * Answer of GET users/me; is_playnow 1 marks a guest account.
 */
public class SdkUserProfile extends SdkResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        private int is_playnow;

        public int getIs_playnow() {
            return is_playnow;
        }
    }
}
