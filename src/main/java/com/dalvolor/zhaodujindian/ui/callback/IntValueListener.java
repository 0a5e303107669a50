/*
 * Listener contract for an int value that can be updated or reset.
 */
package com.dalvolor.zhaodujindian.ui.callback;

public interface IntValueListener {

    /**
     * 数值更新
     *
     * @param value
     */
    void onValueUpdate(int value);

    void onValueReset(int value);
}
