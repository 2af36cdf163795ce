// Stand-in for the Honor account SDK (no registry serves it): the signed-in account's ids and the
// authorization code handed to the app's login.
package com.hihonor.cloudservice.support.account.result;

public class SignInAccountInfo {
    public String openId;
    public String unionId;
    public String email;
    public String authorizationCode;

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
