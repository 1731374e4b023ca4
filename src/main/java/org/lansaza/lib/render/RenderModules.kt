/*
 * Encodes a module's position as slash-joined child indices from the root downward, such as
 * "0/2/1", and resolves such a path back to a module id.
 */
package org.lansaza.lib.render

import java.util.LinkedList

fun RenderModule.getModulePath(): String {
    var current: RenderModule = this
    val list = LinkedList<Int>()
    while (current.parent != null) {
        list.addFirst(current.index)
        current = current.parent!!
    }
    list.addFirst(current.index)
    return list.joinToString("/")
}

fun RootLayerModule.getIdByPath(path: String): String {
    val tree = path.split("/").map { it.toInt() }
    var leaf: RenderModule = this
    // The first element is the root's own index, so it is skipped.
    for (index in tree.drop(1)) {
        leaf = (leaf as LayerModule).modules[index]
    }
    return leaf.id
}
