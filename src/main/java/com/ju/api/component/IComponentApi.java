/*
 * Generic interface with one type parameter and no declared methods.
 */
package com.ju.api.component;

public interface IComponentApi<T> {
}
