/*
 * Builds and tracks one bomb-dropping plane effect inside a scene group. createPlane loads three
 * textures from the cache and starts a SlotRevealer with the bomb texture and a three-frame blast
 * sheet. It then disables touch on the group and adds the plane at z-order 10. The query methods
 * report on the most recently created plane, returning false or null before any exists.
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

public class PlaneBombManager {
    private static PlaneBombManager instance;
    private SlotRevealer plane;

    PlaneBombManager() {
    }

    public static PlaneBombManager getInstance() {
        if (instance == null) {
            instance = new PlaneBombManager();
        }
        return instance;
    }

    public void createPlane(Context context, InputGroup inputGroup, TextureCache textureCache, float x, float y, SlotRevealer.SlotListener listener) {
        Texture shadow;
        Texture bombTexture;
        SpriteSheet blastSheet;
        try {
            shadow = TextureLoader.load(textureCache, context, "b_plane_shadow.png");
            bombTexture = TextureLoader.load(textureCache, context, "n_fly_bomb.png");
            blastSheet = TextureLoader.loadSheet(textureCache, context, "n_bomb.png", 3, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        this.plane = new SlotRevealer(x, y, shadow);
        this.plane.start(bombTexture, blastSheet, listener);
        inputGroup.setTouchable(false);
        this.plane.setZOrder(10);
        inputGroup.addChild((Renderable) this.plane);
    }

    public boolean isBlasting() {
        return this.plane != null ? this.plane.isRevealing() : false;
    }

    public Spot getBlastSpot() {
        return this.plane != null ? this.plane.getIndicator() : null;
    }
}
