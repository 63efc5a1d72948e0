/*
 * Runs when the reward label's projectile finishes. It adds the combo count to the stored gold and
 * clears the tracker's combo state so a new combo can build.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.userdata.UserData;

class ComboResetListener implements Projectile.ProjectileListener {

	final  ComboTracker manager;
	private final Context context;

	ComboResetListener(ComboTracker manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onFinished(Projectile label) {
		final UserData userData = UserData.getInstance(context);
		userData.setGold(context, userData.loadGold(context) + manager.comboCount);
		manager.comboCount = 0;
		manager.rewarding = false;
		manager.finished = false;
		manager.queued = false;
		manager.lastCombo = -1;
	}
}
