/*
 * Byte limits per platform and image role; the Lark models pass them to Utils.compressBitmap, e.g.
 * 500 * 1024 = 512000 bytes for Lark images.
 */
package com.calrero.flutter_middleware_share

object ShareSize {
    //限制在128k以内
    const val MINI_PRO_THUMB_MAX_SIZE = 128 * 1024
    const val WX_IMAGE_MAX_SIZE = 10 * 1024 * 1024
    const val WX_THUMB_MAX_SIZE = 32 * 1024
    const val DING_DING_THUMB_IMAGE_MAX_SIZE = 32 * 1024
    const val DING_DING_IMAGE_MAX_SIZE = 32 * 1024
    const val FEI_SHU_IMAGE_MAX_SIZE = 500 * 1024
    const val FEI_SHU_LINK_IMAGE_MAX_SIZE = 32 * 1024
}
