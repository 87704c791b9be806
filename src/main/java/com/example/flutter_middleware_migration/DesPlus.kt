package com.example.flutter_middleware_migration

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES (ECB, PKCS5 padding) of the old app's stored data, given as a hex string.
 * The key needs at least 8 bytes, or the constructor throws.
 */
class DesPlus(key: String) {

    private val decryptCipher: Cipher = Cipher.getInstance("DES").apply {
        init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray())))
    }

    fun decrypt(hexData: String?): String {
        val hex = hexData.orEmpty()
        val bytes = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        return String(decryptCipher.doFinal(bytes), Charsets.UTF_8)
    }

    companion object {
        /** The key the old app's stored resume data is encrypted with. */
        const val KEY = "lp_td_resume"

        fun getInstance(): DesPlus = DesPlus(KEY)
    }
}
