/*
 * Generic interface with one type parameter that declares no methods.
 */
package com.ju.api.init;

public interface IInit<T> {
}
