/*
 * Gives null as the content type for any item.
 */
package com.tornevan.mobile

internal object TradeNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
