/*
 * Callbacks a surface view uses to report its surface being created and resized.
 */
package com.bralanix.game.ui;

import android.view.SurfaceHolder;

public interface SurfaceListener {
	void onSurfaceCreated(SurfaceHolder holder);
	void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
}
