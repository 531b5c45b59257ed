package com.tornevan.mobile

import org.junit.Assert.assertEquals
import org.junit.Test

class Base58CodecTest {
    @Test
    fun encodesBigEndianWithALeadingOneForEachZeroByte() {
        assertEquals("2NEpo7TZRRrLZSi2U", Base58Codec.encode("Hello World!".toByteArray()))
        assertEquals("1112", Base58Codec.encode(byteArrayOf(0, 0, 0, 1)))
        assertEquals("", Base58Codec.encode(ByteArray(0)))
    }
}
