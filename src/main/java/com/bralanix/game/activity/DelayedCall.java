package com.bralanix.game.activity;

import com.bralanix.game.bonus.Callback;

/**
 * 回调
 *
 *
 */
class DelayedCall implements Callback {
	final GameActivity activity;

	private final int level;

	DelayedCall(final GameActivity activity, final int level) {
		this.activity = activity;
		this.level = level;
	}

	@Override
	public void onDone() {
		// Passes the level given at construction so the activity shows that level's offer.
		activity.showLevelUpOffer(level);
	}
}
