package com.bralanix.game.dialog;

import android.content.Context;
import android.view.View;

/**
 * Opens the new-guide picture over the settings dialog, which stays open underneath.
 */
class NoviceGuideListener implements View.OnClickListener {

    private final Context context;

    NoviceGuideListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A null callback is passed. The settings dialog is not dismissed here.
        Dialogs.showNewGuideDialog(context, null);
    }
}
