/*
 * Adds gold to the saved total when a projectile finishes, either the base amount or base times
 * the activity's multiplier as read at that moment.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.Projectile;

/**
 * 弹道回调监听器
 *
 *
 */
class GoldLabelCallback implements Projectile.ProjectileListener {
	final GameActivity activity;
	private final boolean noMultiplier;
	private final int baseGold;

	GoldLabelCallback(final GameActivity activity, final int baseGold,
			final boolean noMultiplier) {
		this.activity = activity;
		this.baseGold = baseGold;
		this.noMultiplier = noMultiplier;
	}

	@Override
	public void onFinished(final Projectile bullet) {
		// noMultiplier 为 true 时不乘倍数
		final int gold = noMultiplier ? baseGold : baseGold * activity.multiplier;
		// Saved total 100, base 10, multiplier 3 gives 130.
		activity.gameData.setGold(activity,
				gold + activity.gameData.loadGold(activity));
	}
}
