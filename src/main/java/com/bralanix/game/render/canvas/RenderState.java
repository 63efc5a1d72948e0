package com.bralanix.game.render.canvas;

/**
 * The virtual screen the game draws in (1280x720); the director scales it to the viewport.
 */
public class RenderState {
	/**
	 * Never changes after construction.
	 */
	private final float x;
	private final float y;
	private final float width;
	private final float height;

	/**
	 * width and height must not be zero: the director divides the viewport size by them to scale
	 * every frame.
	 */
	public RenderState(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
