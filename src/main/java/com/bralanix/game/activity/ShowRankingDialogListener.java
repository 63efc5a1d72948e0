/*
 * Turns a button click into empty message 2 on the activity's handler; the click position is
 * ignored and the handler decides the response.
 */
package com.bralanix.game.activity;

import com.bralanix.game.sprite.Button2;

/**
 * 点击按钮时向handler发送消息
 *
 *
 */
class ShowRankingDialogListener implements Button2.ClickListener {
	final GameActivity activity;

	ShowRankingDialogListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final Button2 button, final float x, final float y) {
		activity.handler.sendEmptyMessage(2);
	}
}
