/*
 * Interface declaring no methods, so any class can implement it without adding code.
 */
package com.ju.api.context;

public interface IContextProvider {
}
