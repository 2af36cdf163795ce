/*
 * Entry points that run a builder block on a fresh AdapterBuilder and build either adapter; the
 * paging variant also needs the item diff callback.
 */
package com.netease.cloudmusic.registry

import androidx.recyclerview.widget.DiffUtil

fun createAdapter(init: AdapterBuilder.() -> Unit): DefinitionArrayAdapter = AdapterBuilder().apply(init).build()

fun <T : Any> createPagingAdapter(
    init: AdapterBuilder.() -> Unit,
    diffCallback: DiffUtil.ItemCallback<T>
): PagingDefinitionAdapter<T> = AdapterBuilder().apply(init).buildPaging(diffCallback)
