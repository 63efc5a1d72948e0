/*
 * Steps the stage selection back by one, saves it, then loads that stage; going back from stage 1
 * wraps to the last stage.
 */
package com.bralanix.game.activity;

import com.bralanix.game.sprite.Button2;

class PrevStageListener implements Button2.ClickListener {
	final GameActivity activity;

	PrevStageListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final Button2 button, final float x, final float y) {
		int nextStage = activity.gameData.getBatteryId() - 1;
		if (nextStage == 0) // 如果是1之前的了
			if(GameActivity.unlockLevel==1){
				nextStage = 5;
				activity.pendingUnlock = true;
			}
			else
			nextStage = activity.gameData.levelMap.size(); // 转到最后一个关卡
		activity.gameData.setBatteryId(activity, nextStage);
		activity.loadLevel(nextStage);
	}
}
