package com.bralanix.game.activity;

import com.bralanix.game.bonus.Projectile;

/**
 * 弹道回调监听器
 *
 *
 */
class GoldLabelCallback implements Projectile.ProjectileListener {
	final GameActivity activity;
	private final boolean reverse;
	private final int index;

	GoldLabelCallback(final GameActivity activity, final int index,
			final boolean reverse) {
		this.activity = activity;
		this.index = index;
		this.reverse = reverse;
	}

	@Override
	public void onFinished(final Projectile bullet) {
		// reverse 为 true 时不乘倍数
		final int gold = reverse ? index : index * activity.multiplier;
		activity.gameData.setGold(activity,
				gold + activity.gameData.loadGold(activity));
	}
}
