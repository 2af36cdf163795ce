/*
 * Methodless interface carrying JuClassAnnotation, which is kept in class files only.
 */
package com.ju.api.component;

import com.ju.api.annotation.JuClassAnnotation;

@JuClassAnnotation
public interface IComponentContext {
}
