/*
 * Click handler that flips the stored is_show_ranking flag, which
 * GameSettings.updateRankingVisibility also reads. It shows or removes the given view to match,
 * then reports set_world_ranking_visible with false to the dialog callback.
 */
package com.bralanix.game.bonus;

import android.content.Context;
import android.view.View;

import com.bralanix.game.dialog.Dialogs.DialogCallback;

class RankingToggleListener implements View.OnClickListener {
    private final Context context;
    private final View view;
    private final DialogCallback callback;

    RankingToggleListener(Context context, View view, DialogCallback callback) {
        this.context = context;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        boolean show = !GameSettings.getInstance().loadBoolean(this.context, "is_show_ranking", true);
        GameSettings.getInstance().saveBoolean(this.context, "is_show_ranking", show);
        if (show) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.setVisibility(View.GONE);
        }
        this.callback.onAction("set_world_ranking_visible", false);
    }
}
