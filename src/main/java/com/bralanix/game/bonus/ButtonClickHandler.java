/*
 * Click listener for the multiplier button built by ResultPanel: each click cycles the multiplier
 * shown on the panel's badge, then calls the dismiss callback if one was given.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.sprite.Button2;

class ButtonClickHandler implements Button2.ClickListener {
    final ResultPanel outer;

    private final Context context;
    private final ResultPanel.DismissCallback callback;

    ButtonClickHandler(ResultPanel outer, Context context,
            ResultPanel.DismissCallback callback) {
        this.outer = outer;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(Button2 source, float x, float y) {
        // The panel's fields are read at click time, so the click uses whatever the latest show
        // stored.
        GameSettings.getInstance().cycleMultiple(context,
                outer.badgeSprite, outer.multImage1,
                outer.multImage2, outer.multImage5);
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
