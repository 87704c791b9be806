// Stand-in for the Getui GTC base's GtcProvider: the crypt component needs no set-up here.
package com.getui.gtc.base;

public class GtcProvider {
    public static void lazyInitCrypt() {
    }
}
