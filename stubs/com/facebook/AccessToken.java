// Stand-in for Facebook Login's access token (sign-in service, not reachable here): the token and
// user id taken from the sign-in result Intent.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    /** Built by LoginManager's stand-in from the result Intent. */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
