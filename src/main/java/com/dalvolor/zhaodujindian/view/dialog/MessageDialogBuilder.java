package com.dalvolor.zhaodujindian.view.dialog;

import android.content.Context;

import com.dalvolor.zhaodujindian.view.MessageDialog;

/**
 * Builder of the confirmation dialog (message, 确定 and 取消), the same as MessageDialog.Builder.
 */
public class MessageDialogBuilder extends MessageDialog.Builder {

    public MessageDialogBuilder(Context context) {
        super(context);
    }
}
