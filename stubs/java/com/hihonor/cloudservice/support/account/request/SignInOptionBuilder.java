// Stand-in for the Honor account SDK (no registry serves it): builds SignInOptions from a base
// request; b sets the app id and f the scopes, under the names HonorAccountHelper calls.
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
    private String appId;
    private final List<Scope> scopes = new ArrayList<>();

    public SignInOptionBuilder(SignInOptions base) {
        if (base != null) {
            appId = base.appId;
            scopes.addAll(base.scopes);
        }
    }

    public SignInOptionBuilder b(String appId) {
        this.appId = appId;
        return this;
    }

    public SignInOptionBuilder f(List<Scope> scopeList) {
        scopes.addAll(scopeList);
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions(appId, scopes);
    }
}
