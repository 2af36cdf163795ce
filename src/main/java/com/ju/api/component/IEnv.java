/*
 * Root interface with no methods; AbsEnv is declared as implementing it.
 */
package com.ju.api.component;

public interface IEnv {
}
