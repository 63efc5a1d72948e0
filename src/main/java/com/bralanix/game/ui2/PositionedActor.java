package com.bralanix.game.ui2;

import com.bralanix.game.scene.Group;
import com.bralanix.game.util.geom.HitTests;

/**
 * A group with a stored position. The constructor passes width and height to the group and keeps x
 * and y separately.
 */
public abstract class PositionedActor extends Group implements Actor {
    protected float posX;
    protected float posY;

    public PositionedActor(float width, float height, float x, float y) {
        super(width, height);
        this.posX = x;
        this.posY = y;
    }
    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public void setY(float y) {
        this.posY = y;
    }

    public void setX(float x) {
        this.posX = x;
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Delegates to HitTests using this actor's geometry, with world coordinates.
     */
    public boolean hitTest(float x, float y){
        return HitTests.contains(this,x,y);
    }
}
