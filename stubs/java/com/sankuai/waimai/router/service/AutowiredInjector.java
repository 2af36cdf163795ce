// Stand-in for the router library's autowired injector (not served): the generated X$$WMRouter$$Autowired class fills X's fields from its intent.
package com.sankuai.waimai.router.service;

public interface AutowiredInjector {
    void inject(Object target);
}
