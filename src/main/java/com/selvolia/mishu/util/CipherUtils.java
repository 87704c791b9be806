package com.selvolia.mishu.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvolia.mishu.LPApplication;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the texts the app shares with the server (phone numbers of
 * contacts, the user id in QR codes, tokens), as hex in upper case, and the MD5 of passwords and
 * ids. The DES key is the server's: the code holds none, so it is read from the application's
 * meta-data "des_key" (at least 8 characters); without it encrypt and decrypt throw.
 */
public class CipherUtils {

	public static final String KEY_META_DATA = "des_key";

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final CipherUtils instance = new CipherUtils();

	public static CipherUtils getInstance() {
		return instance;
	}

	public String encrypt(String text) {
		return toHex(run(Cipher.ENCRYPT_MODE, text.getBytes(UTF_8), key(LPApplication.getAppContext())));
	}

	/** decrypt: the contacts' numbers the server sends come encrypted (as SeeWhoIsHere's do) */
	public String decrypt(String hex) {
		return decrypt(LPApplication.getAppContext(), hex);
	}

	static String decrypt(Context context, String hex) {
		return new String(run(Cipher.DECRYPT_MODE, fromHex(hex), key(context)), UTF_8);
	}

	/** MD5 of the text's UTF-8 bytes, 32 lower-case hex digits. */
	public static String md5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String key(Context context) {
		Bundle metaData = context.getApplicationInfo().metaData;
		if (metaData == null) {
			// the application info a context holds may come without its meta-data: ask for it
			try {
				metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				// no key then
			}
		}
		String key = metaData == null ? null : metaData.getString(KEY_META_DATA);
		if (TextUtils.isEmpty(key)) {
			throw new IllegalStateException("no DES key: meta-data " + KEY_META_DATA + " is not set");
		}
		return key;
	}

	private static byte[] run(int mode, byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8))));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("DES failed", e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString().toUpperCase();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
