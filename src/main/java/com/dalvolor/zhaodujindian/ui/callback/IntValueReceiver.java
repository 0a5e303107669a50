/*
 * Receives an int on each value update and on each reset.
 */
package com.dalvolor.zhaodujindian.ui.callback;

public interface IntValueReceiver {

    void onValueUpdate(int value);

    void onValueReset(int value);
}
