/*
 * Abstract class implementing IEnv without adding members; other generic types use it as their
 * bound.
 */
package com.ju.api.component;

public abstract class AbsEnv implements IEnv {
}
