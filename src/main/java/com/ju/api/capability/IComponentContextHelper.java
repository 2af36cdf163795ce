/*
 * Public interface with no declared methods, usable as a marker type.
 */
package com.ju.api.capability;

public interface IComponentContextHelper {
}
