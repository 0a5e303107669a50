/*
 * Receiver of two int events: a new value, and a value after a reset.
 */
package com.dalvolor.zhaodujindian.ui.callback;

public interface IntValueHandler {
    void onValueUpdate(int value);

    void onValueReset(int value);
}
