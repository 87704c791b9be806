/*
 * Encrypts strings with DES into uppercase hex and decrypts such hex back to text. Both directions
 * derive the key from the same string. Encryption goes encrypt then byte2hex, and decryption goes
 * hex2byte then decrypt. Failures are logged and turned into an empty string, while a null input
 * gives a null result.
 */
package com.calrero.flutter_swift_tools.utils

import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object DesUtils {

    /**
     * Used both as the key-factory algorithm and as the cipher transformation, so the provider's
     * default mode and padding apply to both directions.
     */
    private const val DES = "DES"

    /**
     * 加密
     * @param originStr 原始明文
     * @param secretKey 密钥
     * @return 密文
     */
    fun encryptToHex(originStr: String, secretKey: String): String {
        // If encrypt fails it returns null, and byte2hex turns null into an empty string, so
        // callers get "" rather than an exception.
        return byte2hex(encrypt(originStr, secretKey))
    }

    /**
     * 解密
     *
     * @param encryptHexStr 加密后16进制字符串
     * @param secretKey     密钥
     * @return 解密后的字符串
     */
    fun decryptFromHex(encryptHexStr: String?, secretKey: String): String? {
        return if (encryptHexStr == null) {
            null
        } else {
            try {
                // hex2byte reads the ASCII bytes of the hex text, so an odd-length or non-hex
                // input throws; the exception is caught below and returned as "".
                decrypt(hex2byte(encryptHexStr.toByteArray()), secretKey)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    /**
     * 加密
     *
     * @param data 源数据
     */
    private fun encrypt(data: String?, key: String): ByteArray? {
        var encryptedData: ByteArray? = null
        if (data != null) {
            try {
                //创建Des密钥描述器
                val desKeySpec = DESKeySpec(key.toByteArray())
                //生成密钥工厂
                val secretKeyFactory = SecretKeyFactory.getInstance(DES)
                //生成密钥
                val secretKey = secretKeyFactory.generateSecret(desKeySpec)
                //创建加密器，并初始化加密类型，密钥
                val cipher = Cipher.getInstance(DES)
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                //加密，返回加密后的byte数组
                encryptedData = cipher.doFinal(data.toByteArray())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Null when the input is null or any step of key building or encryption failed.
        return encryptedData
    }

    /**
     * 解密
     *
     * @param data 加密后行数据
     */
    private fun decrypt(data: ByteArray?, key: String): String? {
        return if (data == null) {
            null
        } else {
            try {
                //创建Des密钥描述器
                val desKeySpec = DESKeySpec(key.toByteArray())
                //生成密钥工厂
                val secretKeyFactory = SecretKeyFactory.getInstance(DES)
                //生成密钥
                val secretKey = secretKeyFactory.generateSecret(desKeySpec)
                //创建解密器，并初始化解密类型，密钥
                val cipher = Cipher.getInstance(DES)
                cipher.init(Cipher.DECRYPT_MODE, secretKey)
                //解密，返回解密后的字符串
                String(cipher.doFinal(data))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }


    /**
     * 将每个字节转化成16进制字符串，拼接起来
     */
    private fun byte2hex(b: ByteArray?): String {
        val sb = StringBuilder()
        var tmp: String
        b?.let {
            var i = 0
            while (i < b.size) {
                val each = b[i]
                // Masking with 0xFF maps negative bytes into 0..255, for example byte -1 becomes
                // 255 and "ff", and 10 gives "a", which is then padded to "0a".
                tmp = Integer.toHexString(each.toInt() and 0xFF)
                if (tmp.length == 1) {
                    sb.append("0")
                }
                sb.append(tmp)
                i++
            }
        }
        //返回转换后的16进制字符串(大写)
        return sb.toString().uppercase(Locale.getDefault())
    }

    /**
     * 将16进制字符数组，转化为byte数组
     * @param b 要转化来源
     */
    private fun hex2byte(b: ByteArray): ByteArray {//两个字符表示一个字节
        // Each byte needs exactly two hex characters, so an odd length throws
        // IllegalArgumentException.
        require(b.size % 2 == 0)
        val b2 = ByteArray(b.size / 2)
        //循环遍历，定位将每两个字节，认为是一个字节
        for (n in b.indices step 2) {
            val item = String(b, n, 2)
            // Each pair is parsed in base 16, for example "FF" gives 255, and toByte() wraps it to
            // -1, reversing byte2hex.
            b2[n / 2] = item.toInt(16).toByte()
        }
        return b2
    }
}
