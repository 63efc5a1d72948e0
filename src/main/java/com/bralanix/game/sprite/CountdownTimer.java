/*
 * Shows a fixed 60-second countdown as four digit sprites, two on each side of the timer's own
 * frame, plus a separate colon sprite drawn before it. start records a wall-clock start time in
 * whole seconds. On each update the remaining seconds are recomputed, the digit frames are
 * refreshed when the value changes, and the listener is called when time runs out. start and stop
 * also begin a bounce that moves the timer, colon and digits between a base height and one colon
 * height lower. createColon must be called before restPosition, update or drawing, since all of
 * these read the colon.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;

import java.util.ArrayList;

public class CountdownTimer extends AnimatedSprite {
	public static interface CountdownListener {
        public void onFinish();
    }
    
    final long duration = 60;
    long startTime = 0;
    ArrayList<AnimatedSprite> digits;
    Sprite colon;
    int[] digitValues;
    float digitGap;
    boolean running;
    long remaining;
    CountdownListener listener;
    
    // Animation stuff
    float baseY;
    float bounceStep;
    boolean bouncing;

    public CountdownTimer(float pX, float pY, SpriteSheet pSheet) {
        super(pX, pY, pSheet);
        digits = new ArrayList<AnimatedSprite>();
        digitValues = new int[4];
        digitGap = 0;
        colon = null;
        running = false;
        remaining = duration;
        listener = null;
        baseY = 0;
        bounceStep = 0;
        bouncing = false;
        setFrame(10);

        createDigits();
        baseY = pY;
    }

    /** Creates four digits (faking alignment with colon) */
    public void createDigits() {
        for (int i = 0; i < 4; i++) {
            AnimatedSprite animatedDigit = null;

            if (i < 2) {
                animatedDigit = new AnimatedSprite(
                		getX() - (digitGap + getSheet().getFrameWidth()) * (2 - i),
                		getY(),
                		getSheet());
            } else {
                animatedDigit = new AnimatedSprite(
                        getX() + (digitGap + getSheet().getFrameWidth()) * (i - 1),
                        getY(), 
                        getSheet());
            }
            animatedDigit.setFrame(0);
            digits.add(animatedDigit);
            
            addChild(animatedDigit);
        }
        
        updateDigits();
    }

    public void createColon(Texture pColon) {
        colon = new Sprite(getX(), getY() - 2, pColon);
    }

    public void restPosition() {
    	setY(baseY + colon.getHeight());
        colon.setY(baseY - 2 + colon.getHeight());
        // A colon 30 high gives steps of 10, so a full bounce in either direction takes three
        // updates.
        bounceStep = colon.getHeight() / 3;
        alignDigits();
    }

    @Override
    public void update(float pSecondsElapsed) {
    	super.update(pSecondsElapsed);
    	float comparison;
    	
    	if (running) {
        	if (bouncing) {
        		comparison = getY() - bounceStep;
        		
				// Snaps to baseY once the next step would land within half a step of it; for
				// example, from baseY+10 with a step of 10 the next value equals baseY.
				if (Math.abs(comparison - baseY) < bounceStep / 2 ||
						Math.abs(baseY - getY()) < 0.0001) {
					setY(baseY);
					colon.setY(baseY - 2);
					bouncing = false;
				} else {
					setY(comparison);
					colon.setY(colon.getY() - bounceStep);
				}
				
		        alignDigits();
        	}
        	
        	long tRemaining = computeRemaining();
            if (tRemaining != remaining) {
                remaining = tRemaining;
                
                // stop resets remaining to the full duration, so after finishing the digits show
                // 01:00 rather than zero.
                if (remaining <= 0) {
                    stop();
                    
                    if (listener != null) listener.onFinish();
                }
                
                updateDigits();
            }
            
        } else if (bouncing) {
    		comparison = getY() + bounceStep;
    		
			if (Math.abs(comparison - (baseY + colon.getHeight())) < bounceStep / 2 ||
					Math.abs(baseY + colon.getHeight() - getY()) < 0.0001) {
				setY(baseY + colon.getHeight());
				colon.setY(baseY + colon.getHeight() - 2);
				bouncing = false;
			} else {
				setY(comparison);
				colon.setY(colon.getY() + bounceStep);
			}
			
	        alignDigits();
        }
    }
    
    @Override
    protected void drawSelf(Canvas pCanvas, RenderState pRenderState) {
    	// This is faking drawing order by drawing colon first.
    	colon.drawSelf(pCanvas, pRenderState);
    	super.drawSelf(pCanvas, pRenderState);
    }

    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis() / 1000;
            remaining = duration;
            bouncing = true;
            updateDigits();
        }
    }

    public void stop() {
    	if (running) {
            running = false;
            remaining = duration;
            updateDigits();
            bouncing = true;
        }
    }

    long computeRemaining() {
        // Because both times are divided into whole seconds, the first change can come less than a
        // second after start.
        long elapsed = (System.currentTimeMillis() / 1000) - startTime;
        return duration - elapsed;
    }

    void updateDigits() {
        // A value of 59 splits into 0 minutes and 59 seconds, giving digit frames 0, 0, 5 and 9.
        int minutes = (int)(remaining / 60);
        int seconds = (int)(remaining % 60);
        
        digitValues[0] = (minutes / 10);
        digitValues[1] = (minutes % 10);
        digitValues[2] = (seconds / 10);
        digitValues[3] = (seconds % 10);

        for (int i = 0; i < 4; ++i) {
        	digits.get(i).setFrame(digitValues[i]);
        }
    }

    void alignDigits() {
    	for (int i = 0; i < 4; i++)
    		digits.get(i).setY(getY());
    }
    
    public void setListener(CountdownListener pListener) {
        listener = pListener;
    }
    
    /** Shifts the basis of startTime to fit current remaining time in 60s limit */
    public void rebaseStartTime() {
        if (running) {
        	// With 40 seconds remaining, this sets startTime 20 seconds back, so computeRemaining
        	// returns 40 at once and the countdown continues from there.
        	startTime = System.currentTimeMillis() / 1000 - (duration - remaining);
        }
    }
}
