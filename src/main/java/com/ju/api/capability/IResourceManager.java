/*
 * Methodless interface marked with JuClassAnnotation; BaseLibEvn$2 implements it.
 */
package com.ju.api.capability;

import com.ju.api.annotation.JuClassAnnotation;

@JuClassAnnotation
public interface IResourceManager {
}
