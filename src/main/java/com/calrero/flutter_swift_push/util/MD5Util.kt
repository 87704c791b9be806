/*
 * Computes MD5 digests of strings or whole files and returns them as 32-character lowercase hex.
 */
package com.calrero.flutter_swift_push.util

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

class MD5Util {
    fun calculateStringMD5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        // toByteArray encodes the string as UTF-8.
        val hashBytes = md.digest(input.toByteArray())
        return bytesToHex(hashBytes)
    }

    fun calculateFileMD5(filePath: String): String {
        val file = File(filePath)
        val md = MessageDigest.getInstance("MD5")
        file.inputStream().use { fis ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // The file is streamed in 8192-byte chunks until read returns -1, so large files are
            // never held whole in memory.
            while (fis.read(buffer).also { bytesRead = it } > 0) {
                md.update(buffer, 0, bytesRead)
            }
        }
        val hashBytes = md.digest()
        return bytesToHex(hashBytes)
    }

    private fun bytesToHex(bytes: ByteArray): String {
        // Signum 1 reads the bytes as a positive number.
        val bigInt = BigInteger(1, bytes)
        // toString drops leading zeros, so a digest starting with 0x0a gives 31 digits and padding
        // restores the 32nd.
        return bigInt.toString(16).padStart(32, '0') // 确保32位
    }

}
