package com.bralanix.game.activity;

import android.os.Handler;
import android.os.Message;

class GameMessageHandler extends Handler {

	final GameActivity activity;

	GameMessageHandler(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.pauseAndOpenMenu();
			break;
		case 2:
			activity.showAdReward();
			break;
		case 3:
			activity.showSettingsDialog();
			break;
		case 4:
			if (activity.gameData.isVip(activity)) {
				if (!activity.gameData.isYouhui(activity))
					activity.showNotice();
			} else {
				activity.showPayDialog();
			}
			break;
		case 5:
			activity.showPayDialog();
			break;
		case 6:
			activity.toggleMusic();
			break;
		case 7:
			activity.showExitDialog();
			break;
		case 8:
			activity.shareScore();
			break;
		case 9:
			activity.showVipDialog();
			break;
		case 10:
			if (activity.gameData.isVip(activity)) {
				if (!activity.gameData.isYouhui(activity))
					activity.showNotice();
			} else {
				activity.showPayDialog();
			}
			break;
		case 11:
			activity.showShareDialog();
			break;
		case 12:
			activity.showHelpDialog();
			break;
		case 13:
			activity.showRankingDialog();
			break;
		default:
			break;
		}
	}

}
