/*
 * Turns a list index into that item's content type via the supplied function.
 */
package com.tornevan.mobile

internal class SearchContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
