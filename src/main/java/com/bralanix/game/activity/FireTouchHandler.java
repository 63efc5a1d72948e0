/*
 * Turns a touch-down into a paid shot. The cost is the current battery's level times the activity
 * multiplier; the cost is deducted and saved, and the nirvana progress advances. When gold is
 * short, the handler sets paid and posts message 4, which GameMessageHandler turns into a VIP or
 * VIP pay dialog.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.input.InputHandler;
import com.bralanix.game.event.touch.TouchEvent;

class FireTouchHandler implements InputHandler {

	final GameActivity activity;

	FireTouchHandler(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handle(InputGroup group, TouchEvent event) {
		if (event.isDown()) {
			int unlockLevel = activity.gameData.levelMap.get(
					activity.gameData.getBatteryId()).getLevel();
			int nowGold = activity.gameData.loadGold(activity);
			boolean isUnlockLevel = activity.handleLevelBack(unlockLevel,
					activity.multiplier * unlockLevel, nowGold);
			int cost = activity.gameData.levelMap.get(
					activity.gameData.getBatteryId()).getLevel()
					* activity.multiplier;
			// When handleLevelBack returns true and there is some gold but less than the cost, the
			// touch is declined with false; for example, level 3, multiplier 10 and gold 20 give
			// cost 30, so it returns false.
			if (isUnlockLevel && (nowGold > 0) && cost > nowGold) {
				return false;
			} else {
				if (nowGold >= cost) {
					// Gold is charged only if the emitter allows a shot now; otherwise the touch
					// is consumed at no cost.
					if (activity.emitter.shouldFire()) {
						activity.paid = false;
						activity.moveBattery(event.getX(), event.getY());
						activity.gameData.setGold(activity, nowGold - cost);
						activity.coinCounter.setValue(nowGold - cost);
						GameSettings.getInstance()
								.updateNirvanaProgress(activity,
										unlockLevel, activity.nirvanaButton);

						// The clock timer starts once the remaining gold drops below 200; for
						// example, 230 minus a cost of 40 leaves 190 and starts it.
						if ((nowGold - cost) < 200) {
							activity.clockTimer.start();
						}

					}

				} else if (nowGold < cost) {
					// paid lets VipDialogListener and VipPayDialogListener send "fanhui" on to the
					// pay dialog instead of resuming.
					activity.paid = true;
					activity.handler.sendEmptyMessage(4);
				}

			}
		}
		return true;
	}
}
