/*
 * Plays an AnimatedSprite's frames, holding each frame for a fixed number of update calls,
 * optionally looping. It tells a listener when a non-looping run ends. play arms the counters, and
 * each update counts ticks and calls advance once the count reaches frameCount. A frame of -1
 * after advance is treated as the end of the sequence. Drawing is skipped while not playing, so a
 * stopped sprite shows nothing.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.SpriteSheet;

public class AnimationSprite extends AnimatedSprite {
    private boolean playing;
    private boolean looping;
    private int frameCount;
    private int tick = 1;
    private AnimationListener listener;

    public AnimationSprite(float x, float y, SpriteSheet sheet) {
        this(x, y, sheet.getFrameWidth(), sheet.getFrameHeight(), sheet);
    }
    public AnimationSprite(float x, float y, float width, float height, SpriteSheet sheet) {
        super(x, y, width, height, sheet);
    }

    public void update(float deltaSeconds) {
        super.update(deltaSeconds);
        if (playing) {
            // tick runs from 1 up to frameCount. With frameCount 5, updates one to four raise it
            // to 5, and the fifth update resets it and advances a frame.
            if (tick < frameCount) {
                tick++;
            } else {
                tick = 1;
                advance();
                if (getFrame() == -1) {
                    // Looping restarts at frame 0. Otherwise playback stops and the listener runs
                    // once, because playing is now false and later updates skip this block.
                    if (looping) {
                        setFrame(0);
                    } else {
                        stop();
                        if (listener != null) {
                            listener.onFinished(this);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void drawSelf(Canvas canvas, RenderState state) {
        // A stopped sprite draws nothing, not even its current frame.
        if (playing) {
            super.drawSelf(canvas,state);
        }
    }

    /**
     * Tells this sprite start animating, using the specified parameters.
     */
    public void play(int numberOfTicks, boolean looping, AnimationListener listener) {
        // numberOfTicks sets how many updates each frame lasts. tick keeps its current count, so a
        // restarted animation continues from there.
        playing = true;
        frameCount = numberOfTicks;
        this.looping = looping;
        this.listener = listener;
    }

    /**
     * Stops this sprite's animation.
     */
    public void stop() {
        playing = false;
    }

    @Override
    public void reset() {
        // Clears playback and drops the listener, so a reused sprite does not call back into an
        // old one.
        super.reset();
        playing = false;
        looping = false;
        frameCount = 1;
        tick = 1;
        listener = null;
    }

    public interface AnimationListener {
        /**
         * Called when this animation has reached its last frame.
         *
         * @param sprite The sprite that has been animated.
         */
        public void onFinished(AnimationSprite sprite);

    }
}
