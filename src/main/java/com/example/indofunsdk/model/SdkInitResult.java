/*
 * Its snake_case fields mirror the JSON keys and are filled by reflection, so it has no setters;
 * CenterScreensTest builds one with new Gson().fromJson. A key missing from the JSON leaves its
 * field null, or 0 for the int. A data object without game therefore yields getGame() == null, and
 * callers must check for that before reading any URL.
 */
package com.example.indofunsdk.model;

import java.util.List;

/**
 * Answer of the devices request: the server's device id, the event tokens, the login providers and
 * the game's settings.
 */
public class SdkInitResult extends SdkResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String device_id;
        private List<String> oauth_providers;
        private List<InAppEventsBean> in_app_events;
        private GameBean game;

        public String getDevice_id() {
            return device_id;
        }

        public List<String> getOauth_providers() {
            return oauth_providers;
        }

        public List<InAppEventsBean> getIn_app_events() {
            return in_app_events;
        }

        public GameBean getGame() {
            return game;
        }

        public static class InAppEventsBean {
            private String name;
            private String token;

            public String getName() {
                return name;
            }

            public String getToken() {
                return token;
            }
        }

        /**
         * Any of these URLs may be null. The center's service button starts nothing when
         * game_support_url is unset.
         */
        public static class GameBean {
            private int default_login_playnow;
            private String game_event_url;
            private String game_support_url;
            private String eula_url;
            private String store_url;

            public int getDefault_login_playnow() {
                return default_login_playnow;
            }

            public String getGame_event_url() {
                return game_event_url;
            }

            public String getGame_support_url() {
                return game_support_url;
            }

            public String getEula_url() {
                return eula_url;
            }

            public String getStore_url() {
                return store_url;
            }
        }
    }
}
