package com.dalvolor.zhaodujindian.ui.callback;

/**
 * Both callbacks take an int named average, on update and on reset.
 */
public interface IntValueCallback {
    void onValueUpdate(int average);

    void onValueReset(int average);
}
