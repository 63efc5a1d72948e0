/*
 * Routes a touch event through registered touch targets and then a fallback handler, and paints a
 * background beneath the group's children. dispatch walks the targets in insertion order. A target
 * receives the event when its hit test passes or when it reports PRESSED, so a pressed target
 * still hears events outside its bounds. The first target that consumes the event ends the walk;
 * otherwise the handler, if set, decides the result. update advances the painter before the
 * children, and draw paints it first so the children render over it.
 */
package com.bralanix.game.input;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.scene.Group;
import com.bralanix.game.event.touch.TouchEvent;
import com.bralanix.game.event.touch.TouchState;
import com.bralanix.game.input.paint.ColorPainter;
import com.bralanix.game.input.paint.Painter;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class InputGroup  extends Group {
    /**
     * Checked in insertion order by dispatch, so when targets overlap, the earlier one gets first
     * chance to consume.
     */
    private ArrayList<TouchTarget> targets = new ArrayList<>();
    /**
     * By default each draw clears the canvas to white while painting is enabled.
     */
    private Painter painter = new ColorPainter(Color.WHITE);
    private boolean paintEnabled = true;
    private InputHandler handler;

    @Override
    public void update(float delta) {
        painter.update(delta);
        super.update(delta);
    }

    @Override
    public void draw(Canvas canvas, RenderState state) {
        if (paintEnabled){
            painter.draw(canvas, state);
        }
        super.draw(canvas, state);
    }

    public void setHandler(InputHandler handler) {
        this.handler = handler;
    }

    public boolean dispatch(TouchEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (targets != null) {
            int size = targets.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    TouchTarget target = targets.get(i);
                    if (target.hitTest(x, y)) {
                        Boolean result = dispatchToTarget(event, x, y, target);
                        // Both null and false mean not consumed, so the loop moves on to the next
                        // target.
                        if (result != null && result) {
                            return true;
                        }
                    } else if (target.getState() == TouchState.PRESSED) {
                        Boolean result = dispatchToTarget(event, x, y, target);
                        if (result != null && result) {
                            return true;
                        }
                    }
                }
            }
        }

        // Reached only when no target consumed the event; with no handler set, the event is
        // reported as unhandled.
        boolean handled = false;
        if (handler != null) {
            Boolean result = handler.handle(this, event);
            handled = result != null && result;
        }
        return handled;
    }

    /**
     * Converts the world point into the target's local frame before calling onTouch. Returns TRUE
     * when consumed and null otherwise, never FALSE.
     */
    private Boolean dispatchToTarget(TouchEvent event, float x, float y, TouchTarget target) {
        float[] local = target.toLocal(x, y);
        boolean hit = target.onTouch(event, local[0], local[1]);
        return hit ? Boolean.TRUE : null;
    }

    public void addTarget(TouchTarget target) {
        targets.add(target);
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
    }
}
