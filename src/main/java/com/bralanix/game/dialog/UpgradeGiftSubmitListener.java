/*
 * Dismisses the upgrade-gift dialog and adds 50 gold to the stored total; for example, 120 gold
 * becomes 170.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralanix.game.userdata.UserData;

class UpgradeGiftSubmitListener implements View.OnClickListener {
    private final Context context;
    private final Dialog dialog;

    UpgradeGiftSubmitListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UserData userData = UserData.getInstance(context);
        // Reads the saved gold, adds 50 and saves the sum through setGold; no callback is told of
        // the grant.
        userData.setGold(context, userData.loadGold(context) + 50);
    }
}
