/*
 * Checks hex decoding and encoding in both directions. Mixed-case input decodes, with ff becoming
 * the signed byte -1. Encoding gives lowercase. An odd length or a non-hex digit throws
 * IllegalArgumentException.
 */
package com.raltatia

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HexCodecTest {

    @Test
    fun hexRoundTripsAndRejectsBadInput() {
        val bytes = HexCodec.hexToBytes("00fF1f0a")
        assertArrayEquals(byteArrayOf(0, -1, 31, 10), bytes)
        assertEquals("00ff1f0a", String(HexCodec.bytesToHex(bytes)))
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexToBytes("abc") }
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexToBytes("0g") }
    }
}
