/*
 * Sink for int values that takes both updated and reset values.
 */
package com.dalvolor.zhaodujindian.ui.callback;

public interface IntValueSink {
    void onValueUpdate(int value);

    void onValueReset(int value);
}
