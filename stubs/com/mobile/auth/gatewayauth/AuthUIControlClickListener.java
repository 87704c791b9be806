// Stand-in for the Aliyun number-auth SDK's AuthUIControlClickListener: clicks on the auth page (700xxx codes).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
