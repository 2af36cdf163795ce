// Stand-in for the Honor account SDK (no registry serves it): the sign-in request (app id and scopes).
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(null, Collections.<Scope>emptyList());

    final String appId;
    final List<Scope> scopes;

    SignInOptions(String appId, List<Scope> scopes) {
        this.appId = appId;
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public String getAppId() {
        return appId;
    }

    public List<Scope> getScopes() {
        return scopes;
    }
}
