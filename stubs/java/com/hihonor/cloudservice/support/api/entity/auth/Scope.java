// Stand-in for the Honor account SDK (no registry serves it): one requested authorization scope.
package com.hihonor.cloudservice.support.api.entity.auth;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
