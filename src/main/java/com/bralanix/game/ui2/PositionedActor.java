package com.bralanix.game.ui2;

import com.bralanix.game.scene.Group;
import com.bralanix.game.util.geometry.HitTests;

/**
 * A group with a stored position. The constructor passes width and height to the group and keeps x
 * and y as the group's center.
 */
public abstract class PositionedActor extends Group implements Actor {

    public PositionedActor(float width, float height, float x, float y) {
        super(width, height);
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Delegates to HitTests using this actor's geometry, with world coordinates.
     */
    public boolean hitTest(float x, float y){
        return HitTests.containsPoint(this,x,y);
    }

    /**
     * Local coordinates are measured from the actor's top-left corner.
     */
    public float[] toLocal(float worldX, float worldY) {
        return new float[]{worldX - (centerX - width / 2), worldY - (centerY - height / 2)};
    }
}
