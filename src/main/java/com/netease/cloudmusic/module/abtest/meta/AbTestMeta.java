/*
 * Empty class with no fields or methods, so it carries no behaviour.
 */
package com.netease.cloudmusic.module.abtest.meta;

public class AbTestMeta {
}
