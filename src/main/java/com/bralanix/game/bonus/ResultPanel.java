/*
 * Lazily created singleton that puts a multiplier panel on the battery HUD. show loads its
 * textures, places two mirrored background sprites and a button that carries a badge and a
 * character sprite, picks a starting multiplier of 1, 2 or 5, and registers the button for
 * touches. The badge sprite and the three multiplier textures stay in package fields, so the
 * button's click handler, refresh and refreshWithCount can later change the multiplier through
 * GameSettings; those calls depend on show having run first.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.scene.Renderable;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.hud.BatteryHud;
import com.bralanix.game.input.TouchTarget;
import com.bralanix.game.util.Screen;
import com.bralanix.game.sprite.Button2;
import com.bralanix.game.sprite.Sprite;
import com.bralanix.game.userdata.UserData;

import java.io.IOException;

public class ResultPanel {

	Texture multImage1;
	Texture multImage2;
	Texture multImage5;
	private Sprite leftSprite;
	private Sprite rightSprite;
	Sprite badgeSprite = null;
	private Button2 multButton;
	private static ResultPanel instance;

	private ResultPanel() {

	}

	public static ResultPanel getInstance() {
		if (instance == null) {
			instance = new ResultPanel();
		}
		return instance;
	}

	public void show(final Context context, BatteryHud mDashBoard,
			TextureCache cache, final DismissCallback callback) {
		Sprite charSprite;
		try {
			Texture multResultTexture = TextureLoader.load(cache, context,
					"mult_bg.png");
			Texture multButtonTexture = TextureLoader.load(cache, context,
					"mult.png");
			multImage1 = TextureLoader.load(cache, context, "mult_1.png");
			multImage2 = TextureLoader.load(cache, context, "mult_2.png");
			multImage5 = TextureLoader.load(cache, context, "mult_5.png");
			Texture characterTexture = TextureLoader.load(cache, context,
					"mult_char.png");
			Texture pressedTexture = TextureLoader.load(cache, context,
					"mult_press.png");

			// Left panel x: half the screen, minus half the battery bottom, minus 25, minus half
			// the background; e.g. screen 1280, battery 200 and background 100 give 640 - 100 - 25
			// - 50 = 465.
			float cx = Screen.width / 2 - mDashBoard.getBatteryBottom().getWidth() / 2 - 25 - multResultTexture.getWidth() / 2 * 1.0F;
			float cy = Screen.height - multResultTexture.getHeight() / 2 * 1.0F;

			multButton = new Button2(cx + 22, cy + 12, multButtonTexture,
					new ButtonClickHandler(this, context, callback));
			multButton.setEnabled(true);
			multButton.setScale(1.0F);
			multButton.addRegion(pressedTexture);

			int level;
			level = UserData.getInstance(context).getCurrentLevel();
			leftSprite = new Sprite(cx, cy, multResultTexture);
			// The right copy uses a fixed 117 in place of half the battery width and is flipped
			// horizontally.
			rightSprite = new Sprite(Screen.width / 2 + 117 + 25
					+ multResultTexture.getWidth() / 2, cy, multResultTexture);
			rightSprite.setFlipX(true);

			// Levels 1-3 start at 1; level 4 or higher with a stored click_nirvana_count of 0
			// starts at 2; otherwise a positive count starts at 5. If no case matches, badgeSprite
			// keeps its earlier value.
			if ((level > 0) && (level < 4)) {
				final float badgeX;
				final float badgeY;

				badgeX = cx + 22 - 6;
				badgeY = cy + 12 + 2;
				badgeSprite = new Sprite(badgeX, badgeY, multImage1);

				GameSettings.getInstance().setMultiple(context, 1, badgeSprite,
						multImage1, multImage2, multImage5);
			} else if ((level >= 4)
					&& GameSettings.getInstance().loadInt(context,
							"click_nirvana_count", 0) == 0) {
				final float badgeX;
				final float badgeY;

				badgeX = cx + 22 - 6;
				badgeY = cy + 12 + 2;
				badgeSprite = new Sprite(badgeX, badgeY, multImage2);

				GameSettings.getInstance().setMultiple(context, 2, badgeSprite,
						multImage1, multImage2, multImage5);
			} else if (GameSettings.getInstance().loadInt(context,
					"click_nirvana_count", 0) > 0) {
				final float badgeX;
				final float badgeY;

				badgeX = cx + 22 - 6;
				badgeY = cy + 12 + 2;
				badgeSprite = new Sprite(badgeX, badgeY, multImage5);

				GameSettings.getInstance().setMultiple(context, 5, badgeSprite,
						multImage1, multImage2, multImage5);
			}

			final float charX = cx + 22 + 24;
			final float charY = cy + 12 + 2;

			charSprite = new Sprite(charX, charY, characterTexture);

			leftSprite.setScale(1.0F);
			badgeSprite.setScale(1.0F);
			charSprite.setScale(1.0F);

			multButton.addChild(badgeSprite);
			multButton.addChild(charSprite);

		} catch (IOException exception) {
			exception.printStackTrace();
		}
		mDashBoard.addChild((Renderable) leftSprite);
		mDashBoard.addChild((Renderable) rightSprite);
		mDashBoard.addChild((Renderable) multButton);
		mDashBoard.addTarget((TouchTarget) multButton);
	}

	/**
	 * Steps the multiplier the same way a button click does, but calls no dismiss callback.
	 */
	public void refresh(Context context) {
		GameSettings.getInstance().cycleMultiple(context, badgeSprite,
				multImage1, multImage2, multImage5);
	}

	/**
	 * Sets an explicit multiplier count instead of cycling.
	 */
	public void refreshWithCount(Context context, int count) {
		GameSettings.getInstance().setMultiple(context, count, badgeSprite,
				multImage1, multImage2, multImage5);
	}

	public interface DismissCallback {
		void onDismiss();
	}
}
