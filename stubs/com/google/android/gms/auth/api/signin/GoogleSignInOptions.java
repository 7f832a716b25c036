// Stand-in for Google Sign-In's options (sign-in service, not reachable here): what the app asks
// for (an id token for a server client id, email, id), kept for the client to log.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * This default asks for nothing, where Google Sign-In's default asks for the id and profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false);

    final String serverClientId;
    final boolean email;
    final boolean id;

    private GoogleSignInOptions(String serverClientId, boolean email, boolean id) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.id = id;
    }

    @Override
    public String toString() {
        return "idToken=" + serverClientId + " email=" + email + " id=" + id;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean email;
        private boolean id;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            id = options.id;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, id);
        }
    }
}
