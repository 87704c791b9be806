package com.selvolia.mishu.util;

import android.content.Context;

/**
 * DES decryption of CipherUtils (the server's tokens) with the key of the given context's app.
 */
public class DESUtil extends CipherUtils {

	public static String decrypt(Context context, String hex) {
		return CipherUtils.decrypt(context, hex);
	}
}
