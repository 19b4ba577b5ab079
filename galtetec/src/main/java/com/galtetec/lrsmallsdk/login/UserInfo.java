package com.galtetec.lrsmallsdk.login;

/**
 * The signed-in user as the server returns it.
 */
public class UserInfo {
    private String token;
    private String auth_code;

    public String getToken() {
        return token;
    }

    public String getAuth_code() {
        return auth_code;
    }
}
