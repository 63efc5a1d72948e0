/*
 * Fallback that InputGroup calls when no target consumes a touch; returning true marks the event
 * handled.
 */
package com.bralanix.game.input;

import com.bralanix.game.event.touch.TouchEvent;

public interface InputHandler {
    boolean handle(InputGroup group, TouchEvent event);
}
