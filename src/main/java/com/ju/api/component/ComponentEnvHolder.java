/*
 * Generic class whose type parameter must extend AbsEnv; it declares no members.
 */
package com.ju.api.component;

public class ComponentEnvHolder<T extends AbsEnv>{
}
