/*
 * Public class with no members, marked by the class-file-retained JuClassAnnotation.
 */
package com.ju.api.resource;

import com.ju.api.annotation.JuClassAnnotation;

@JuClassAnnotation
public class BaseResourceData {
}
