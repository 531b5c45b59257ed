/*
 * Holds search token items with a total count and update time.
 */
package com.tornevan.mobile

data class SearchResponse(val updatedAt: String, val items: List<TokenItem>, val total: Int)
