// Stand-in for the router library's IUriAnnotationInit (not served): a generated route table fills the annotation handler.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
