package com.selvolia.mishu.util;

/**
 * The DES of CipherUtils under the name some pages use.
 */
public class CryptoUtil extends CipherUtils {
}
