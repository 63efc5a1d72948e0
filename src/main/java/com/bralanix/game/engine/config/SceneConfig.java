package com.bralanix.game.engine.config;

import com.bralanix.game.render.canvas.RenderState;

/**
 * What a GameDirector is built from: the virtual view it draws and its options.
 */
public class SceneConfig {
	private final RenderState renderState;
	/**
	 * Touch starts off: enabled is false until setEnabled(true), so every touch is refused until
	 * then.
	 */
	private final Options options = new Options();

	public SceneConfig(RenderState renderState) {
		this.renderState = renderState;
	}

	public RenderState getRenderState() {
		return renderState;
	}

	public Options getOptions() {
		return options;
	}

	/**
	 * enabled turns touch input on: the director hands touches to the HUD and the scene only while
	 * it is set.
	 */
	public static class Options {
		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
