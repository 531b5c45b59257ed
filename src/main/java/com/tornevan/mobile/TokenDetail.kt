/*
 * Describes one token by mint, category, update time and its source links.
 */
package com.tornevan.mobile

data class TokenDetail(
    val mint: String,
    val category: String,
    val updatedAt: String,
    val links: List<SourceItem>,
)
