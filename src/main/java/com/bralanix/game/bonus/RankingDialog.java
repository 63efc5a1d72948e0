/*
 * Builds and shows a player info dialog from the playerinfo layout in one static call. show looks
 * up each view and fills in level, gold, level progress, the VIP mark, stored exp, world ranking
 * and twelve counters keyed by reward names. It then wires the back key and close button to
 * dismiss and report "fanhui" to the callback, and the ranking views to a toggle listener; nothing
 * is kept after show returns except what the dialog and its listeners hold.
 */
package com.bralanix.game.bonus;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralanix.game.activity.R;
import com.bralanix.game.dialog.Dialogs.DialogCallback;
import com.bralanix.game.userdata.UserData;

import java.util.HashMap;

public class RankingDialog {
	public static void show(final Context context,
			final DialogCallback mCallback) {
		final Dialog dialog;
		final UserData userData = UserData.getInstance(context);
		final TextView level;
		final TextView gold;
		final ProgressBar expProgress;
		final TextView npcRecord11;
		final TextView npcRecord12;
		final TextView npcRecord13;
		final TextView npcRecord14;
		final TextView npcRecord15;
		final TextView npcRecord16;
		final TextView npcRecord21;
		final TextView npcRecord22;
		final TextView npcRecord23;
		final TextView npcRecord24;
		final TextView npcRecord25;
		final TextView npcRecord26;
		final TextView recordExpStr;
		final TextView recordExpValue;
		final ImageButton close;
		final ImageView isVip;
		final LinearLayout btnRankingBg;
		final ImageButton btnRanking;

		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.playerinfo);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();

		// A back key release dismisses the dialog and reports "fanhui" to mCallback, the same as
		// the close button.
		dialog.setOnKeyListener(new KeyDismissListener(mCallback));

		isVip = (ImageView) window.findViewById(R.id.user_is_vip);
		level = (TextView) window.findViewById(R.id.player_info_level);
		gold = (TextView) window.findViewById(R.id.player_info_gold);
		expProgress = (ProgressBar) window
				.findViewById(R.id.player_info_exp_progress);
		npcRecord11 = (TextView) window
				.findViewById(R.id.player_info_npc_record11);
		npcRecord12 = (TextView) window
				.findViewById(R.id.player_info_npc_record12);
		npcRecord13 = (TextView) window
				.findViewById(R.id.player_info_npc_record13);
		npcRecord14 = (TextView) window
				.findViewById(R.id.player_info_npc_record14);
		npcRecord15 = (TextView) window
				.findViewById(R.id.player_info_npc_record15);
		npcRecord16 = (TextView) window
				.findViewById(R.id.player_info_npc_record16);
		npcRecord21 = (TextView) window
				.findViewById(R.id.player_info_npc_record21);
		npcRecord22 = (TextView) window
				.findViewById(R.id.player_info_npc_record22);
		npcRecord23 = (TextView) window
				.findViewById(R.id.player_info_npc_record23);
		npcRecord24 = (TextView) window
				.findViewById(R.id.player_info_npc_record24);
		npcRecord25 = (TextView) window
				.findViewById(R.id.player_info_npc_record25);
		npcRecord26 = (TextView) window
				.findViewById(R.id.player_info_npc_record26);
		recordExpStr = (TextView) window
				.findViewById(R.id.player_info_record_exp);
		recordExpValue = (TextView) window
				.findViewById(R.id.player_info_reocrd_txt);

		btnRankingBg = (LinearLayout) window.findViewById(R.id.btn_ranking_bg);
		btnRanking = (ImageButton) window.findViewById(R.id.btn_ranking);

		// Numbers are joined to an empty string because TextView.setText(int) would treat an int
		// as a string resource id.
		recordExpStr.setText((userData.loadExp(context)) + "");

		recordExpValue.setText((GameSettings.getInstance()).getWorldRanking(context) + "");

		// The ranking button shows unless the stored is_show_ranking flag is false; the flag
		// defaults to true when never saved.
		if (GameSettings.getInstance().loadBoolean(context,
				"is_show_ranking", true)) {
			btnRanking.setVisibility(View.VISIBLE);
		} else {
			btnRanking.setVisibility(View.INVISIBLE);
		}

		// The background and the button itself each get a toggle listener that is handed the
		// button as its whosVisible view.
		bindClick(btnRankingBg, btnRanking, context, mCallback);
		bindClick(btnRanking, btnRanking, context, mCallback);

		// Requires at least six entries in both displayRewards and rewards; their names are the
		// keys for the two counter rows.
		final String key3 = userData.displayRewards.get(0).getName();
		final String key4 = userData.displayRewards.get(1).getName();
		final String key5 = userData.displayRewards.get(2).getName();
		final String key6 = userData.displayRewards.get(3).getName();
		final String key7 = userData.displayRewards.get(4).getName();
		final String key8 = userData.displayRewards.get(5).getName();
		final String key9 = userData.rewards.get(0).getName();
		final String key10 = userData.rewards.get(1).getName();
		final String key11 = userData.rewards.get(2).getName();
		final String key12 = userData.rewards.get(3).getName();
		final String key13 = userData.rewards.get(4).getName();
		final String key14 = userData.rewards.get(5).getName();

		close = (ImageButton) window.findViewById(R.id.player_info_close);
		// Raw map from reward name to a count; a name with no entry is shown as the text null.
		final HashMap counters = (GameSettings.getInstance()).counts;

		// Row 1 (record11-16) follows the displayRewards order, and row 2 (record21-26) follows
		// the rewards order.
		npcRecord11.setText(counters.get(key3) + "");
		npcRecord12.setText(counters.get(key4) + "");
		npcRecord13.setText(counters.get(key5) + "");
		npcRecord14.setText(counters.get(key6) + "");
		npcRecord15.setText(counters.get(key7) + "");
		npcRecord16.setText(counters.get(key8) + "");
		npcRecord21.setText(counters.get(key9) + "");
		npcRecord22.setText(counters.get(key10) + "");
		npcRecord23.setText(counters.get(key11) + "");
		npcRecord24.setText(counters.get(key12) + "");
		npcRecord25.setText(counters.get(key13) + "");
		npcRecord26.setText(counters.get(key14) + "");

		level.setText(userData.getCurrentLevel() + "");
		gold.setText(userData.getGold() + "");

		// For non-VIP users the VIP mark is set to GONE, so it takes no layout space, rather than
		// just hidden.
		if (!userData.isVip(context)) {
			isVip.setVisibility(View.GONE);
		} else {
			isVip.setVisibility(View.VISIBLE);
		}

		expProgress.setProgress(userData.getLevelProgress());
		close.setOnClickListener(new DialogCloseListener(dialog, mCallback));
		// Shown only after every view is filled and every listener attached.
		dialog.show();
	}

	private static void bindClick(View clickView, View whosVisible,
			final Context context, final DialogCallback mCallback) {
		clickView
				.setOnClickListener(new RankingToggleListener(context,
						whosVisible, mCallback));
	}
}
