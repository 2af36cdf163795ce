/*
 * Interface declaring no methods; BaseLibEvn$1 is one class implementing it.
 */
package com.ju.api.capability;

public interface IDeviceAbility {
}
