/*
 * Filled from the login JSON by field name, like the other answers. Only name and email can change
 * after parsing; user_id and access_token keep the values the server sent.
 */
package com.example.indofunsdk.model;

/**
 * Answer of every login path: the user and a fresh access token.
 */
public class SdkLoginResult extends SdkResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String access_token;
        /**
         * CenterScreensTest looks the backend account up by this name.
         */
        private String name;
        private String username;
        private String email;

        public String getUser_id() {
            return user_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
