package com.selvolia.mishu.util;

/**
 * The reply checks of DensityUtil under the name some models use.
 */
public class ResultUtils extends DensityUtil {
}
