package com.bralanix.game.activity;

import com.bralanix.game.sprite.Button2;

class NextStageListener implements Button2.ClickListener {
	final GameActivity activity;

	NextStageListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final Button2 button, final float x, final float y) {
		int nextStage = activity.gameData.getBatteryId() + 1;
		// With unlockLevel 1, moving past stage 5 stays on 5 and sets pendingUnlock, so the
		// unlock-6 offer opens again, instead of advancing.
		if (nextStage == 6 && GameActivity.unlockLevel == 1) {
			nextStage = 5;
			activity.pendingUnlock = true;
		} else if (nextStage > activity.gameData.levelMap.size()) // 如果是最后一个了
			nextStage = 1;
		// 转到第一个关卡
		activity.gameData.setBatteryId(activity, nextStage);
		activity.loadLevel(nextStage);
	}
}
