/*
 * Turns a button click into empty message 3 on the activity's handler, which decides what happens
 * next.
 */
package com.bralanix.game.activity;

import com.bralanix.game.sprite.Button2;

/**
 * 点击按钮时向handler发送消息
 *
 *
 */
class ShowPayDialogListener implements Button2.ClickListener {
	final GameActivity activity;

	ShowPayDialogListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final Button2 button, final float x, final float y) {
		activity.handler.sendEmptyMessage(3);
	}
}
