/*
 * Package-private final class implementing IResourceManager, declaring no members of its own.
 */
package com.ju.api.capability;

final class BaseLibEvn$2 implements IResourceManager {
}
