/*
 * Wraps only the signature string of a swap execution result.
 */
package com.tornevan.mobile

data class SwapExecutionResult(val signature: String)
