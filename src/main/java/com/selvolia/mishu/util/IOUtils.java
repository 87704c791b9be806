package com.selvolia.mishu.util;

/**
 * The JSON array reading of JsonUtils under the name some pages use.
 */
public class IOUtils extends JsonUtils {
}
