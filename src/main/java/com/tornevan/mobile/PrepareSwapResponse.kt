/*
 * Holds a prepared swap transaction string, its expected output and recent blockhash.
 */
package com.tornevan.mobile

data class PrepareSwapResponse(val transaction: String, val expectedOutput: Double, val recentBlockhash: String)
