// Stand-in for the partner HTTP library's interceptor order (not served): the stack runs its interceptors in this order.
package com.ju.lib.datacommunication.network.http.impl;

public enum InterceptorPriority {
    DYNAMIC_DOMAIN_SELECT,
    THIRD_PARTY_DOMAIN_ADAPT,
    HTTPS_DEGRADE,
    SIGNATURE,
    NORMAL
}
