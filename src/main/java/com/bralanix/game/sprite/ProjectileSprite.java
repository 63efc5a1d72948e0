/*
 * A sprite that turns toward a target point about a pivot shifted from its center by offsetX and
 * offsetY. It can carry an AnimationSprite effect placed at a fixed radius along its facing
 * direction. drawSelf builds the same flip, scale and translate matrix as Sprite, but rotates
 * about the shifted pivot. syncEffect needs attachEffect to have run first.
 */
package com.bralanix.game.sprite;

import android.graphics.Matrix;
import android.util.FloatMath;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.math.AngleUtils;

public class ProjectileSprite extends Sprite {
    float spin = 0;
    /**
     * Distance from the pivot to the effect's center.
     */
    float radius = 114;
    AnimationSprite effect;

    public ProjectileSprite(float x, float y, Texture texture) {
        super(x,y,texture);
    }

    @Override
    protected void drawSelf(Canvas canvas, RenderState state) {
        Matrix matrix = getMatrix();
        matrix.reset();
        if (flipX && flipY) {
            matrix.postScale(1, -1);
            matrix.postScale(-1, 1);
            matrix.postTranslate(region.getWidth(), region.getHeight());
        } else if (flipY) {
            matrix.postScale(1, -1);
            matrix.postTranslate(0, region.getHeight());
        } else if (flipX) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(region.getWidth(), 0);
        }
        matrix.postScale(getScaleX(), getScaleY());

        // The pivot moves by the scaled offset, so a nonzero offset turns the image about a point
        // other than its center; rotation 270 draws it as loaded.
        matrix.postRotate(rotation - 270, region.getWidth() * scaleX / 2 + offsetX * scaleX,
                (region.getHeight() / 2 + offsetY) * scaleY);
        matrix.postTranslate(centerX - region.getWidth() * scaleX / 2, centerY - region.getHeight() * scaleY / 2);

        canvas.drawBitmap(region.getBitmap(), matrix, paint);
    }

    /**
     * Sets rotation toward the target from the offset center. A vertical line (dx near zero) maps
     * to -90 upward and to 90 downward. The later steps shift the atan result into the correct
     * quadrant when the target lies below the origin.
     */
    public void aimAt(float tx, float ty) {
        if (Math.abs((centerX + offsetX) - tx) < 0.0001) {
            setRotation(((centerY + offsetY) - ty) < 0 ? 90 : -90);
        } else if (((centerX + offsetX) - tx) < -0.0001) {
            // Target to the right of the pivot: atan of dy/dx gives the angle. With the pivot at
            // (0,0) and target (10,10), atan(-10/-10) is 45. The later fix-up turns that into
            // -315, the same direction.
            setRotation(AngleUtils.toDegrees((float) Math.atan(((centerY + offsetY) - ty) / ((centerX + offsetX) - tx))));
        } else {
            // Target to the left: the angle is measured from the vertical and taken from -90. With
            // target (-10,-10) from the origin, -90 - atan(10/10) gives -135.
            setRotation(-90 - AngleUtils.toDegrees((float) Math.atan(((centerX + offsetX) - tx) / ((centerY + offsetY) - ty))));
        }

        if (((centerY + offsetY) - ty) < -0.0001 && ((centerX + offsetX) - tx) < -0.0001) {
            setRotation(-360 + this.getRotation());
        }
        if (((centerY + offsetY) - ty) < -0.0001 && ((centerX + offsetX) - tx) > 0.0001) {
            setRotation(this.getRotation() - 180);
        }
    }

    public void attachEffect(SpriteSheet sprite) {
        if (effect == null) {
            effect = new AnimationSprite(this.getCenterX(), this.getCenterY(), sprite);
            addChild(effect);
        }
    }

    public void setEffectActive(boolean isActive) {
        if (effect != null) {
            effect.setActive(isActive);
        }
    }

    public void syncEffect() {
        // The effect sits radius units from the pivot along the current rotation in degrees; at
        // rotation 0 it is 114 units to the right.
        effect.setCenterX(this.getCenterX() + offsetX + radius * FloatMath.cos(AngleUtils.toRadians(this.getRotation())));
        effect.setCenterY(this.getCenterY() + offsetY + radius * FloatMath.sin(AngleUtils.toRadians(this.getRotation())));
    }

    public void playEffect() {
        if (effect != null) {
            // The effect advances a frame every 5 updates and loops, with no listener.
            effect.play(5, true, null);
        }
    }
}
