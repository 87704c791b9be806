package com.ellaria.qcrashcommon;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131689503;

        private string() {}
    }
}
