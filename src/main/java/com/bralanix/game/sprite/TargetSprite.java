/*
 * A pooled sprite that cycles its textures every five updates. It is placed at a fixed offset from
 * a parent point, taken from a Hitbox's width and height and turned with the sprite's rotation.
 * setSource stores that offset, and updateRotatedCoords turns it by the rotation less 270.
 * setPosition then sets the center to the turned offset plus the given point. obtain sets rotation
 * 270 and z-order -2. reset empties the texture list, which must be refilled before the next
 * update.
 */
package com.bralanix.game.sprite;

import android.graphics.Matrix;

import com.bralanix.game.data.model.Hitbox;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

import java.util.ArrayList;

/**
 * A visible object rendered on a {@link Canvas}.
 *
 *
 */
public class TargetSprite extends Sprite {
    private static TargetSpritePool pool = new TargetSpritePool(8, 2);
    /**
     * The texture advances when frame is a multiple of 5, frame counting the updates.
     */
    final int interval = 5;
    int frame = 0;
    /**
     * The offset after rotation; stays (0,0) until updateRotatedCoords runs.
     */
    float[] rotatedCoords = new float[]{0,0};
    float[] sourceCoords;
    /**
     * Shared by every TargetSprite; updateRotatedCoords resets it first, so no earlier rotation
     * carries over.
     */
    static Matrix matrix = new Matrix();
    Hitbox source;

    ArrayList<Texture> textures = new ArrayList<>();
    int textureIndex = 0;

    public TargetSprite(float width, float height, float x, float y, Texture texture) {
        super(x,y,width,height,texture);
        textureIndex = 0;
    }

    public void setSource(Hitbox source){
        this.source = source;
        this.sourceCoords = new float[]{source.width, source.height};
    }

    public void updateRotatedCoords() {
        rotatedCoords[0] = sourceCoords[0];
        rotatedCoords[1] = sourceCoords[1];
        matrix.reset();
        // Rotation 270 leaves the offset unchanged; rotation 0 gives a 90-degree turn, mapping
        // (10,0) to (0,10).
        matrix.setRotate(rotation-270);
        matrix.mapPoints(this.rotatedCoords);
    }

    @Override
    public void setPosition(float dx, float dy) {
        // The given point is the parent's position, and the sprite lands at the rotated offset
        // from it.
        this.centerX = rotatedCoords[0] + dx;
        this.centerY = rotatedCoords[1] + dy;
    }

    @Override
    public void update(float deltaSeconds) {
        super.update(deltaSeconds);

        // frame is compared before it is raised, so the very first update already moves to the
        // next texture (back to 0 when there is only one).
        if (frame++ % interval == 0){
            // At least one texture is required, since an empty list divides by zero.
            textureIndex = (textureIndex + 1) % textures.size();
            setRegion(textures.get(textureIndex));
        }
    }

    public void showFirstTexture(){
        if (textures.size() == 0 ){return;}
        setRegion(textures.get(0));
        // The sprite's size follows the first texture.
        this.setSize(region.getWidth(),region.getHeight());
    }

    public void addTexture(Texture texture){
        textures.add(texture);
    }

    @Override
    public void reset() {
        // After this, setSource and at least one texture are needed again before the sprite is
        // positioned or updated.
        super.reset();
        frame = 0;
        textures.clear();
    }

    public static void recycle(TargetSprite sprite) {
        pool.free(sprite);
    }

    public static TargetSprite obtain() {
        TargetSprite ret = pool.obtain();
        ret.setRotation(270.0f);
        ret.setZOrder(-2);
        return ret;
    }

    static class TargetSpritePool extends ObjectPool<TargetSprite> {

        @Override
        protected TargetSprite create() {
            return new TargetSprite(0,0,0,0,null);
        }

        public TargetSpritePool(int initialSize, int growSize) {
            super(initialSize, growSize);
        }

        @Override
        protected void reset(TargetSprite obj) {
            obj.reset();
        }
    }
}
