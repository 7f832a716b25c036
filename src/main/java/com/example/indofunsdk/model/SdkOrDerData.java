package com.example.indofunsdk.model;

/**
 * Answer of the transactions request: the order and how it is to be paid.
 */
public class SdkOrDerData extends SdkResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String feedback_url;
        /**
         * An int, so a missing key reads as 0. Field names are the JSON keys.
         */
        private int feedback_type;
        private String game_order_id;

        public String getFeedback_url() {
            return feedback_url;
        }

        public int getFeedback_type() {
            return feedback_type;
        }

        public String getGame_order_id() {
            return game_order_id;
        }
    }
}
