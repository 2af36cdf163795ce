/*
 * A documented annotation for methods that carries an int array, empty by default; it is retained
 * at runtime, so reflection can read it.
 */
package com.netease.cloudmusic.network.retrofit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface IntArrayTag {
    int[] value() default {};
}
