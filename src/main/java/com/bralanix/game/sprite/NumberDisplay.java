package com.bralanix.game.sprite;

import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;

import java.util.ArrayList;

public class NumberDisplay extends Sprite {
	SpriteSheet sheet = null;
	SpriteSheet digitSheet;
	
	int value = 0;
	int shown = 0;
	/**
	 * Both arrays hold seven decimal digits, most significant first, so values up to 9999999 show
	 * in full.
	 */
	byte[] buffer = new byte[7];
	byte[] digits = new byte[7];
	ArrayList<AnimatedSprite> dsprites = new ArrayList<AnimatedSprite>();
	
	final int digitCount = 4;
	int counter = 0;
	
	float digitsCenterX = 0;
	
	public NumberDisplay(float pX, float pY, Texture pStrip) {
		super(pX, pY, pStrip);
	}
	
	public void init(SpriteSheet digitSheet, float centerX, float y) {
		// The left edge is computed from six frame widths around centerX; layoutDigits moves the
		// digits again later.
		float left = centerX - digitSheet.getFrameWidth() * 6 / 2;
		
		this.digitSheet = digitSheet;
		
		for (int i = 0; i < digits.length; i++) {
			AnimatedSprite s = new AnimatedSprite(left + i * digitSheet.getFrameWidth(), y, digitSheet);
			
			addChild(s);
			dsprites.add(s);
		}
		
		this.digitsCenterX = centerX;
	}
	
	public void setValue(int value) {
		// The buffer result is overwritten by nothing else and only its length is read later.
		splitDigits(value, buffer);
		
		shown = value;
		// shown is set equal to value, so setValue jumps straight to the number with no counting
		// animation.
		this.value = value;
		
		splitDigits(shown, digits);
		layoutDigits();
	}
	
	public void layoutDigits() {
		float startX = 0;
		int start = 0;
		
		for (int i = 0; i < buffer.length; i++) {
			// Hide leading zeros, but always show the last digit.
			if (digits[i] != 0 || startX != 0 || i == buffer.length - 1) {
				// Record the first visible digit.
				if (startX == 0) {
					// The visible run is centred on digitsCenterX; three visible digits start 1.5 frames
					// left of it.
					startX = digitsCenterX - digitSheet.getFrameWidth() * (buffer.length - i - 1) / 2;
					start = i;
				}

				dsprites.get(i).setVisible(true);
				dsprites.get(i).setX(startX + (i - start) * digitSheet.getFrameWidth());
				dsprites.get(i).setFrame(digits[i]);
			} else {
				dsprites.get(i).setVisible(false);
			}
		}
	}
	
	/**
	 * Only the low seven digits are kept, and a negative value gives negative digit bytes.
	 */
	void splitDigits(int value, byte[] digits) {
		for (int i = buffer.length - 1; i >= 0; i--) {
			digits[i] = (byte)(value % 10);
			value /= 10;
		}
	}

	@Override
	public void update(float pSecondsElapsed) {
		super.update(pSecondsElapsed);
		
		if (shown != value) {
			counter += 1;
			
			// Change once every four frames.
			if (counter % 4 == 0) {
				if (value > shown) {
					shown++;
				} else {
					shown--;
				}
				
				splitDigits(shown, digits);
				layoutDigits();
				
				if (shown == value) {
					counter = 0;
				}
			}
		}
	}
}
