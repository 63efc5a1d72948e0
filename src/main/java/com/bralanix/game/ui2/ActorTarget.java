/*
 * Joins touch handling and rendering in one type, so an actor can be drawn and routed touches.
 */
package com.bralanix.game.ui2;

import com.bralanix.game.scene.Renderable;
import com.bralanix.game.input.TouchTarget;

public interface ActorTarget extends TouchTarget, Renderable {

}
