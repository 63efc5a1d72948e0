/*
 * Dismisses the VIP purchase prompt and starts purchase code "002" through Dialogs.payByCode.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class VipPayConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;
    private final Dialogs.DialogCallback callback;

    VipPayConfirmListener(Dialog dialog, Context context, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Unlike the submit listeners, this step does not check the callback: it always starts the
        // purchase and passes the callback on as is.
        Dialogs.payByCode(context, callback, "002");
    }
}
