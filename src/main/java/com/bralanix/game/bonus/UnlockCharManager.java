/*
 * Shows an unlock animation for a level inside a scene group. createUnlockChar loads the unlock
 * image and a ten-frame level sheet, then starts a ScoreAnimation sized to the image with the
 * given level and callback. It disables touch on the group and adds the animation at z-order 10.
 * If either texture fails to load, it returns without adding anything or changing touchability.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.scene.Renderable;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.input.InputGroup;

import java.io.IOException;

public class UnlockCharManager {
    private static UnlockCharManager instance;

    UnlockCharManager() {
    }

    public static UnlockCharManager getInstance() {
        if (instance == null) {
            instance = new UnlockCharManager();
        }
        return instance;
    }

    public void createUnlockChar(Context context, InputGroup inputGroup, TextureCache textureCache, float x, float y, int level, Callback callback) {
        Texture unlock_char;
        SpriteSheet levels;
        try {
            unlock_char = TextureLoader.load(textureCache, context, "unlock_char.png");
            levels = TextureLoader.loadSheet(textureCache, context, "unlock_level.png", 10, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ScoreAnimation ua = new ScoreAnimation(x, y, unlock_char.getWidth(), unlock_char.getHeight(), null);
        ua.start(unlock_char, levels, level, 33.0f, 0.0f, callback);
        inputGroup.setTouchable(false);
        ua.setZOrder(10);
        inputGroup.addChild((Renderable) ua);
    }
}
