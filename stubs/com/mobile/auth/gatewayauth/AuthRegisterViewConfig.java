// Stand-in for the Aliyun number-auth SDK's AuthRegisterViewConfig: an app view the auth page adds to its body.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    private final int rootViewId;
    private final View view;

    private AuthRegisterViewConfig(Builder builder) {
        rootViewId = builder.rootViewId;
        view = builder.view;
    }

    public int getRootViewId() {
        return rootViewId;
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private int rootViewId;
        private View view;

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
