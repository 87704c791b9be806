package com.selvolia.mishu.util;

/**
 * The toasts and dialogs of ToastUtils under the name some pages use.
 */
public class ToastUtil extends ToastUtils {
}
