package com.bralanix.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dismisses the VIP dialog, then pays with code "001" only if a callback exists. The flag Dialogs
 * hands on does not change the purchase; the callback sorts out what follows.
 */
class VipSubmitListener implements View.OnClickListener {

    /**
     * Both fields are set once; onClick reads them on the thread the click arrives on.
     */
    private final Dialog dialog;
    private final Dialogs.DialogCallback callback;
    private final Context context;

    VipSubmitListener(Dialog dialog, boolean flag, Context context, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, even when there is no callback to pay through.
        dialog.dismiss();
        // With no callback the click only closes the dialog and nothing is bought.
        if (callback != null) {
            Dialogs.payByCode(context, callback, "001");
        }
    }
}
