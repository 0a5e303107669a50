package com.dalvolor.zhaodujindian.ui.callback;

/**
 * Both callbacks take an int value, on update and on reset.
 */
public interface IntValueCallback {
    void onValueUpdate(int value);

    void onValueReset(int value);
}
