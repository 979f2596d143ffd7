/*
 * Converts between hexadecimal text and byte arrays, two digits per byte with the high digit
 * first; odd-length input or any non-hex character throws IllegalArgumentException.
 */
package com.raltatia

internal object HexCodec {

    fun hexDigitValue(char: Char): Int =
        when (char) {
            in '0'..'9' -> char - '0'
            in 'a'..'f' -> 10 + (char - 'a')
            in 'A'..'F' -> 10 + (char - 'A')
            else -> throw IllegalArgumentException("Unexpected hex digit: $char")
        }

    fun hexToBytes(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }
        return ByteArray(hex.length / 2) { 0 }.apply {
            var stringIndex = 0

            for (byteIndex in this.indices) {
                // Both index increments read the high digit, then the low one: "ff" gives 15*16+15
                // = 255, which toByte() wraps to -1.
                this[byteIndex] = (hexDigitValue(hex[stringIndex++]) * 16 + hexDigitValue(hex[stringIndex++])).toByte()
            }
        }
    }

    fun bytesToHex(bytes: ByteArray) =
        bytes.joinToString("") {
            // toUByte() keeps negative bytes unsigned, so -1 prints "ff"; padStart turns 10 into
            // "0a", so every byte yields exactly two characters.
            it.toUByte().toString(radix = 16).padStart(2, '0')
        }.toCharArray()
}
