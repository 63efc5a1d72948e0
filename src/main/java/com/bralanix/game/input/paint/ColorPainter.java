/*
 * A painter that fills the whole canvas with one color on every draw and holds no time-dependent
 * state.
 */
package com.bralanix.game.input.paint;

import android.graphics.Color;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;

public class ColorPainter implements Painter {
    private int color;

    public ColorPainter() {
        // The no-argument form clears to black.
        this.color = Color.BLACK;
    }
    public ColorPainter(int color){
        this.color = color;
    }

    /**
     * Nothing here changes over time, so update has no work to do.
     */
    @Override
    public void update(float delta) {

    }

    @Override
    public void draw(Canvas canvas, RenderState state) {
        canvas.clear(this.color);
    }
}
