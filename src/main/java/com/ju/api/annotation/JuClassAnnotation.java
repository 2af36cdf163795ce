/*
 * Marker annotation for types, kept in class files but not visible through runtime reflection.
 */
package com.ju.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface JuClassAnnotation {
}
