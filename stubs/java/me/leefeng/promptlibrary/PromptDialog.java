// Stand-in for the PromptLibrary's PromptDialog: shows a message in a rounded box with buttons
// under it. Its settings (getDefaultBuilder()) say whether a tap outside closes it, the corner
// radius, and how long a prompt without buttons stays.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog {

    private final Activity activity;
    private final Settings settings = new Settings();
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Settings getDefaultBuilder() {
        return settings;
    }

    public static class Settings {
        boolean touchOutsideCloses = true;
        float roundDp = 8f;
        long showMillis = 2000L;

        /** Whether a tap outside closes the prompt. */
        public Settings touchAble(boolean touchOutsideCloses) {
            this.touchOutsideCloses = touchOutsideCloses;
            return this;
        }

        /** Corner radius in dp. */
        public Settings round(float roundDp) {
            this.roundDp = roundDp;
            return this;
        }

        /** How long a prompt without buttons stays, in milliseconds. */
        public Settings loadingDuration(long showMillis) {
            this.showMillis = showMillis;
            return this;
        }
    }

    /** Shows the message with the given buttons. */
    public void showWarnAlert(String message, PromptButton... buttons) {
        // Only the message and the buttons are drawn, in a plain Dialog; the library's warning
        // prompt also shows a warning icon above the message.
        dismiss();
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        final Dialog shown = new Dialog(activity);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(settings.roundDp * density);
        box.setBackground(background);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        box.addView(text);
        if (buttons != null && buttons.length > 0) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (final PromptButton button : buttons) {
                TextView label = new TextView(activity);
                label.setText(button.text);
                label.setTextColor(button.textColor);
                label.setGravity(Gravity.CENTER);
                label.setPadding(pad, pad / 2, pad, pad / 2);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (button.dismissAfterClick) {
                            shown.dismiss();
                        }
                        if (button.listener != null) {
                            button.listener.onClick(button);
                        }
                    }
                });
                row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            box.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            box.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            }, settings.showMillis);
        }
        shown.setContentView(box);
        if (shown.getWindow() != null) {
            shown.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        shown.setCanceledOnTouchOutside(settings.touchOutsideCloses);
        dialog = shown;
        shown.show();
    }

    /**
     * This is private here, so callers cannot close the prompt themselves; in the library,
     * dismiss() is public.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
