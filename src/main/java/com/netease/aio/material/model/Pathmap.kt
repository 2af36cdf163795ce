package com.netease.aio.material.model

/**
 * One entry of a material's "pathmap" (its project.json or config.json): the child material [id],
 * the [key] the project refers to it by and its local [path], which the resolver replaces once the
 * child is downloaded.
 */
class Pathmap(
    val id: String,
    val key: String,
    val version: Int = 0,
    var path: String,
    val type: Int = 0
)

/** The id of the child material this entry points at. */
fun Pathmap.materialId(): String = id
