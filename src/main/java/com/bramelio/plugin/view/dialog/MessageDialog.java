/*
 * Wraps an AlertDialog.Builder so a message and a single dismiss-only button can be chained before
 * create. The caller shows the returned dialog.
 */
package com.bramelio.plugin.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MessageDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setSingleButton() {
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        return this;
    }

    public AlertDialog create() {
        return builder.create();
    }
}
