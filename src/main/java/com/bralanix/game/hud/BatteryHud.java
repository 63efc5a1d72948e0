/*
 * A HUD element that loads four textures when it is built. It draws the battery bottom and then
 * the battery top, each centred horizontally with its lower edge on the bottom of the Screen.
 * setTexture swaps only the top image, and the add and sub button textures are only handed out
 * through getters.
 */
package com.bralanix.game.hud;

import android.content.Context;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.util.Screen;

import java.io.IOException;

public class BatteryHud extends StaticActor {
	private Texture batteryTop;
	private Texture batteryBottom;	
	private Texture addButton;
	private Texture subButton;
	public BatteryHud(Context context,TextureCache bitmapCache){
		// An IOException leaves this texture and every texture after it null, and drawSelf then
		// draws nothing.
		try {
			batteryTop = TextureLoader.load(bitmapCache, context,"batterybtm1.png");
			batteryBottom = TextureLoader.load(bitmapCache, context,"batterybtm.png");	
			addButton=TextureLoader.load(bitmapCache, context,"addbtn.png");	
			subButton=TextureLoader.load(bitmapCache, context,"subbtn.png");	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void drawSelf(Canvas canvas, RenderState renderState) {
		// The button textures are not checked because they are never drawn here.
		if (batteryBottom == null || batteryTop == null) return;
		// The bottom is drawn first so that the top covers it. With a 1280x720 Screen and a
		// 200x100 image, the image is drawn at (540, 620).
		canvas.drawBitmap(batteryBottom.getBitmap(), Screen.width/2-batteryBottom.getWidth()/2, Screen.height-batteryBottom.getHeight(), null);
		canvas.drawBitmap(batteryTop.getBitmap(), Screen.width/2-batteryTop.getWidth()/2, Screen.height-batteryTop.getHeight(), null);
	}
	public void setTexture(Context context,TextureCache bitmapCache,String fileName){
		try {
			// If loading fails, the previous top texture stays in place.
			batteryTop = TextureLoader.load(bitmapCache, context,fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public Texture getBatteryTop() {
		return batteryTop;
	}
	public Texture getBatteryBottom() {
		return batteryBottom;
	}
	public Texture getAddButton() {
		return addButton;
	}
	public Texture getSubButton() {
		return subButton;
	}
	
}
