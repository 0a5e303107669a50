/*
 * Wraps a non-cancelable Android Dialog that shows a loading layout with a caller-supplied tip
 * text; callers construct it once, then toggle it with show() and dismiss().
 */
package com.bradatia;

import com.dalvolor.zhaodujindian.R;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialog {


    private Context context;
    Dialog dialog;

    public LoadingDialog(Context context, String tipText) {
        this.context = context;//上下文
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog_view, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tipTextView = (TextView) v.findViewById(R.id.loading_text);
        tipTextView.setText(tipText);

        dialog = new Dialog(context, R.style.loading_dialog);
        // The back key and outside taps cannot close it, so it stays up until code calls
        // dismiss().
        dialog.setCancelable(false);


        // The content is stretched to match the window in both directions.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


    }

    /**
     * 显示dialog
     */
    public void show() {
        if (dialog != null) dialog.show();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
