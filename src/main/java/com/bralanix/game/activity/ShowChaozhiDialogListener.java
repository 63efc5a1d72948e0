/*
 * The click posts message 11, so the activity handler calls showChaozhiDialog from handleMessage
 * rather than from inside the click.
 */
package com.bralanix.game.activity;

import com.bralanix.game.sprite.Button2;

class ShowChaozhiDialogListener implements Button2.ClickListener {

	final GameActivity activity;

	ShowChaozhiDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(Button2 button2, float x, float y) {
		activity.handler.sendEmptyMessage(11);
	}

}
