// Stand-in for the router library's RouterService annotation (not served): marks a class the ServiceLoader hands out; the generated ServiceInit registers it.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class<?>[] interfaces() default {};

    String[] key() default {};

    boolean singleton() default false;
}
