// Stand-in for the PromptLibrary's PromptButton: a label, its colour, its listener, and whether
// a tap also closes the prompt.
package me.leefeng.promptlibrary;

import android.graphics.Color;

public class PromptButton {

    final String text;
    final PromptButtonListener listener;
    int textColor = Color.BLACK;
    boolean dismissAfterClick;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    /** The label's colour. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Whether a tap on this button also closes the prompt. */
    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }
}
