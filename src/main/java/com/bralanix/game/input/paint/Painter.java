/*
 * Joins drawing and per-frame updating for background painters such as ColorPainter.
 */
package com.bralanix.game.input.paint;

import com.bralanix.game.engine.core.Drawable;
import com.bralanix.game.engine.core.Updatable;

public interface Painter extends Drawable, Updatable {
}
