/*
 * Notifies implementers of an int value's updates and of its resets.
 */
package com.dalvolor.zhaodujindian.ui.callback;

public interface IntValueNotifier {
    void onValueUpdate(int value);

    void onValueReset(int value);
}
