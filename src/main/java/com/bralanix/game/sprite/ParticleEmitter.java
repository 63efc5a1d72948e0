/*
 * A pooled composite sprite whose badge, marker and added arrows move and rotate with it. In mode
 * 1 it also spawns a trail sprite every interval updates. create takes an instance from the pool
 * and sets the mode by whether a badge texture is given. It then attaches a fresh marker and
 * positions and sizes the emitter from the body texture. reset hands every child back to its own
 * pool before clearing the emitter's state, and recycle returns the emitter to its pool.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

import java.util.ArrayList;

/**
 * A visible object rendered on a {@link Canvas}.
 *
 */
public final class ParticleEmitter extends Sprite {
    public Particle badge = null;
    public MarkerSprite marker = null;
    private static ExplosionPool pool = new ExplosionPool(8, 2);
    /**
     * Arrows follow the emitter's position and rotation and are recycled along with it.
     */
    ArrayList<TargetSprite> arrows = new ArrayList<>();
    /**
     * Each spawned trail is tracked here so reset can remove and recycle it.
     */
    ArrayList<Hazard> trails = new ArrayList<>();
    float trailOffsetX = 0;
    float trailOffsetY = 0;
    Texture trailRegion = null;
    float trailWidth = 0;
    float trailHeight = 0;
    int tick = 0;
    int interval = 3;
    /**
     * 1 when created with a badge, 2 without; trails spawn only when this is not 2.
     */
    int mode = 2;

    public ParticleEmitter(float width, float height, float x, float y, Texture body, Texture badge ) {
        super(width, height, x, y, body);
    }

    /**
     * The marker must exist before setPosition, because setPosition dereferences it.
     */
    public static ParticleEmitter create(float x, float y, Texture body, Texture badge) {
        ParticleEmitter ret = pool.obtain();

        // A badge switches trail spawning on and raises the emitter to z-order 1.
        if (badge!=null){
            ret.badge = Particle.spawn(x,y,badge);
            ret.addChild(ret.badge);
            ret.setRotation(270.0f);
            ret.setZOrder(1);

            ret.mode = 1;
        }else{
            ret.mode = 2;
        }

        ret.marker = MarkerSprite.obtain(x,y);
        ret.addChild(ret.marker);
        ret.marker.setZOrder(-3);

        ret.setSorted(false);
        ret.setPosition(x,y);
        ret.setRegion(body);
        ret.setWidth(body.getWidth());
        ret.setHeight(body.getHeight());
        // Rotation is set again last so it reaches the marker, which did not yet exist when the
        // badge branch rotated the emitter.
        ret.setRotation(270.0f);

        return ret;
    }

    /**
     * interval also sets how often trails appear and must be positive, since update takes tick
     * modulo it.
     */
    public void configure(float offsetX, float offsetY, float width, float height, Texture trail, int interval){
        this.trailOffsetX = offsetX;
        this.trailOffsetY = offsetY;
        this.trailWidth = width;
        this.trailHeight = height;
        this.trailRegion = trail;
        this.interval = interval;
    }

    public void addArrow(TargetSprite arrow){
        arrows.add(arrow);
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        if (this.badge != null){
            this.badge.setRotation(rotation);
        }
        if (this.marker != null){
            this.marker.setRotation(rotation);
        }

        for (int i = 0;i <arrows.size();i++){
            TargetSprite arrow = arrows.get(i);
            arrow.setRotation(rotation);
        }
    }

    @Override
    public void setPosition(float dx, float dy) {
        super.setPosition(dx, dy);
        if (this.badge != null){
            this.badge.setPosition(dx,dy);
        }

        // The marker lands at its last translate delta from the emitter's position: an offset of
        // (5,0) and position (100,50) give (105,50).
        this.marker.setPosition(this.marker.offset[0]+dx,this.marker.offset[1]+dy);

        for (int i = 0;i <arrows.size();i++){
            TargetSprite arrow = arrows.get(i);
            // Arrows refresh their rotated offset first, since their setPosition places them at that
            // offset plus the delta.
            arrow.updateRotatedCoords();
            arrow.setPosition(dx,dy);
        }
    }

    @Override
    public void update(float deltaSeconds) {
        super.update(deltaSeconds);

        // tick is checked before it is raised, so trails appear on the 1st, 4th, 7th update with
        // interval 3.
        if (mode != 2){
            if (tick % interval == 0){
                Hazard trail = Hazard.obtain();
                trail.setRegion(trailRegion);
                trail.setPosition(trailRegion.getWidth(),trailRegion.getHeight());
                trail.setSize(trailWidth,trailHeight);
                // The trail starts at the emitter's center plus the configured offset and takes
                // the emitter's rotation.
                trail.setPosition(this.getCenterX() + trailOffsetX,this.getCenterY() + trailOffsetY);
                trail.setRotation(rotation);


                trail.fadeStep = 63;
                trail.interval = interval;

                this.addChild(trail);
                trails.add(trail);

                this.setSorted(false);
            }
            tick++;
        }
    }

    @Override
    public void reset() {
        // Children go back to their own pools before super.reset clears the emitter, so no pooled
        // child stays attached to a recycled emitter.
        if (badge != null) {
            removeChild(badge);
            Particle.recycle(badge);
            badge = null;
        }
        for (int i = 0;i <arrows.size();i++){
            removeChild(arrows.get(i));
            TargetSprite.recycle(arrows.get(i));
        }
        arrows.clear();

        for (int i = 0;i < trails.size();i++){
            removeChild(trails.get(i));
            Hazard.recycle(trails.get(i));
        }
        trails.clear();

        // Afterwards marker is null, so setPosition cannot run again until create attaches a new
        // marker.
        removeChild(marker);
        MarkerSprite.recycle(marker);
        marker = null;

        trailOffsetX = 0;
        trailOffsetY = 0;
        trailWidth = 0;
        trailHeight = 0;
        trailRegion = null;
        tick = 0;
        super.reset();
    }

    public static void recycle(ParticleEmitter explosion) {
        pool.free(explosion);
    }

    private static class ExplosionPool extends ObjectPool<ParticleEmitter> {

        @Override
        protected ParticleEmitter create() {
            return new ParticleEmitter(0,0,0,0,null,null);
        }

        public ExplosionPool(int initialSize, int growSize) {
            super(initialSize, growSize);
        }

        @Override
        protected void reset(ParticleEmitter obj) {
            obj.reset();
        }
    }
}
