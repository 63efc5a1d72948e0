/*
 * Maps message codes to GameActivity actions, so that listeners can request dialogs with
 * sendEmptyMessage and have them opened in handleMessage. Codes 4 and 10 apply the same rule: a
 * VIP user without youhui gets the VIP pay dialog, a VIP user with youhui gets nothing, and anyone
 * else gets the VIP dialog.
 */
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
			activity.showRankingDialog();
			break;
		case 3:
			activity.showPayDialog();
			break;
		case 4:
			if (activity.gameData.isVip(activity)) {
				if (!activity.gameData.isYouhui(activity))
					activity.showVipPayDialog();
			} else {
				activity.showVipDialog();
			}
			break;
		case 5:
			activity.showVipDialog();
			break;
		case 6:
			activity.toggleMusic();
			break;
		case 7:
			activity.showSharedDialog();
			break;
		case 8:
			activity.shareScore();
			break;
		case 9:
			activity.showUpgradeGiftDialog();
			break;
		case 10:
			if (activity.gameData.isVip(activity)) {
				if (!activity.gameData.isYouhui(activity))
					activity.showVipPayDialog();
			} else {
				activity.showVipDialog();
			}
			break;
		case 11:
			activity.showChaozhiDialog();
			break;
		case 12:
			activity.showJiesuo6Dialog();
			break;
		case 13:
			activity.showHaohuaDialog();
			break;
		// Codes with no case here, such as 1, are ignored.
		default:
			break;
		}
	}

}
