/*
 * Builds a confirmation dialog in code. Builder collects the message plus the text and listener of
 * each button. create lays out a white column with the centred message above a row of equal-width
 * buttons, then sets it as the content of a new MessageDialog in R.style.BaseDialog. Each button
 * passes its tap to the matching listener along with the dialog and its button constant. Nothing
 * here dismisses the dialog, so the listener has to, and the caller shows the dialog that create
 * returns.
 */
package com.dalvolor.zhaodujindian.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;

/**
 * Confirmation dialog: a message and up to two buttons, made through MessageDialog.Builder.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder for chaining. A button whose text is left null is not added by
     * create.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A button's listener gets the dialog and DialogInterface.BUTTON_POSITIVE or
         * BUTTON_NEGATIVE; the listener dismisses the dialog itself.
         */
        public MessageDialog create() {
            final MessageDialog dialog = new MessageDialog(context, R.style.BaseDialog);
            // Converts 16 dp to pixels. The message gets twice this above and below; the buttons
            // get this on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);

            TextView messageTv = new TextView(context);
            messageTv.setText(message);
            messageTv.setTextColor(Color.BLACK);
            messageTv.setGravity(Gravity.CENTER);
            messageTv.setPadding(padding, padding * 2, padding, padding * 2);
            layout.addView(messageTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so it sits on the left. Each button has width 0
            // and weight 1: two buttons split the row in half, one fills it, and with neither the
            // row stays empty.
            if (negativeText != null) {
                buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, padding),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, padding),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);
            return dialog;
        }

        private TextView makeButton(final MessageDialog dialog, String text, final DialogInterface.OnClickListener listener,
                                    final int which, int padding) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            // Positive text is blue and negative text is grey.
            button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? Color.rgb(0x01, 0x75, 0xff) : Color.GRAY);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with a null listener does nothing when tapped, and the dialog stays
                    // open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }
    }
}
