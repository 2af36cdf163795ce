// Stand-in for the custom Cronet build's request class (its native engine can't be had; the app's
// OkHttp path carries the requests): a Cronet UrlRequest that can also set a header on a redirect.
package org.chromium.net;

public abstract class o extends UrlRequest {

    public abstract void setRedirectHeader(String name, String value);
}
