// Stand-in for the PromptLibrary's prompt button (named c_2 by its callers): a label, its colour,
// its listener, and whether a tap also closes the prompt.
package me.leefeng.promptlibrary;

import android.graphics.Color;

public class c_2 {

    final String text;
    final d listener;
    int textColor = Color.BLACK;
    boolean dismissAfterClick;

    public c_2(String text, d listener) {
        this.text = text;
        this.listener = listener;
    }

    /** The label's colour. */
    public void a(int textColor) {
        this.textColor = textColor;
    }

    /** Whether a tap on this button also closes the prompt. */
    public void b(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }
}
