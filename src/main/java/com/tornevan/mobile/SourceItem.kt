/*
 * Pairs a display label with a URL string for one source link.
 */
package com.tornevan.mobile

data class SourceItem(val label: String, val url: String)
