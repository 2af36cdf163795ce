/*
 * Holds two replaceable string suppliers, each returning null until reassigned.
 */
package com.netease.cloudmusic.network.supplier

class StringSupplierHolder {
    var primarySupplier: (() -> String?) = { null }

    var secondarySupplier: (() -> String?) = { null }
}
