/*
 * Turns a button click into empty message 6 on the activity's handler, ignoring where the button
 * was pressed.
 */
package com.bralanix.game.activity;

import com.bralanix.game.sprite.Button2;

/**
 * 点击按钮时向handler发送消息
 *
 *
 */
class ToggleMusicListener implements Button2.ClickListener {
	final GameActivity activity;

	ToggleMusicListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final Button2 button, final float x, final float y) {
		activity.handler.sendEmptyMessage(6);
	}
}
