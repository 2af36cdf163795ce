/*
 * Abstract generic base whose type parameter must extend AbsEnv; it declares no members.
 */
package com.ju.api.capability;

import com.ju.api.component.AbsEnv;

public abstract class AbsComponentContextHelper<T extends AbsEnv> {
}
