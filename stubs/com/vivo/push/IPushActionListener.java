// Stand-in for the vivo push SDK's IPushActionListener: result state of a push switch call (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
