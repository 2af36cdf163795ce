/*
 * Package-private final class implementing IDeviceAbility, declaring no members of its own.
 */
package com.ju.api.capability;

final class BaseLibEvn$1 implements IDeviceAbility {
}
