/*
 * Counts hits into a combo and drives the combo popup from them. recordCombo counts a hit and,
 * from ten hits on, shows the popup or queues later counts. updateCombo runs each tick: it plays
 * queued counts once the popup's pulse is over. After more than 100 idle ticks it fades the popup
 * and shows a reward label, whose listener pays out and clears the shared counters and flags.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.battle.Overlay;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.input.InputGroup;

import java.io.IOException;
import java.util.ArrayList;

public class ComboTracker {

    private static ComboTracker instance;
    private boolean popupStarted;
    private float popupX;
    private float popupY;
    private ComboPopup popup;
    private final float maxDistance = 100;
    private int idleTicks;
    private int idleLimit = 100;
    private ArrayList<Integer> pendingCombos = new ArrayList<Integer>();
    int comboCount;
    int lastCombo = -1;
    boolean queued;
    boolean finished;
    boolean rewarding;

    ComboTracker() {

    }

    public static ComboTracker getInstance() {
	if (instance == null) {
	    instance = new ComboTracker();
	}
	return instance;
    }

    private void registerHit() {
	// Hits are ignored after the combo has finished, until the reward listener clears the flag.
	// Each counted hit restarts the idle count.
	if (!finished) {
	    comboCount++;
	    idleTicks = 0;
	}
    }

    private boolean isComboReady() {
	return comboCount >= 10;
    }

    public void updateCombo(Context activity, InputGroup inputGroup, TextureCache textures) {
	// A frame above 6 means the popup's grow and shrink pulse is over.
	if (popup != null && popup.getFrame() > 6) {
	    if (pendingCombos != null && pendingCombos.size() > 0) {
		int nextCombo = pendingCombos.get(0);
		// Queued counts play in arrival order, e.g. 11 and then 12 after the first popup showed
		// 10.
		pendingCombos.remove(0);
		popup.reset();
		popup.restart(nextCombo);
	    } else if ((idleTicks > idleLimit) && (comboCount > 9)) {
		if (!finished) {
		    popup.hideDigits();
		    popup.fadeOut();
		    lastCombo = popup.getFrame();
		    finished = true;
		}
		// rewarding keeps the label from being shown again on later ticks before its listener
		// runs.
		if (!rewarding) {
		    rewarding = true;
		    Overlay.get().showLabel(activity, inputGroup, textures, popupX, popupY, comboCount,
			    true, new ComboResetListener(this, activity));
		}
	    }
	}
	if (comboCount > 0) {
	    idleTicks++;
	}
    }

    public void recordCombo(Context activity, InputGroup inputGroup, TextureCache textures,
	    float x, float y) {
	registerHit();
	if (isComboReady() && !finished) {
	    if (!queued) {
		queued = true;
		showPopup(activity, inputGroup, textures, x, y, comboCount);
	    } else {
		pendingCombos.add(Integer.valueOf(comboCount));
	    }
	}
    }

    private void showPopup(Context activity, InputGroup inputGroup, TextureCache textures, float x,
	    float y, int count) {
	popupStarted = true;
	createPopup(activity, inputGroup, textures, x, y, count, null);
    }

    private void createPopup(Context activity, final InputGroup ingroup, TextureCache textures,
	    float x, float y, int count, ComboPopup.CompletionListener listener) {
	// Builds a popup only when none exists. On a load failure it returns and popup stays null, so
	// updateCombo skips its popup work.
	if (popup == null) {
	    Texture tex;
	    SpriteSheet digitTexture;
	    try {
		tex = TextureLoader.load(textures, activity, "double_kill.png");
		digitTexture = TextureLoader.loadSheet(textures, activity, "upgrade_level.png", 10,
			1);

	    } catch (IOException e) {
		e.printStackTrace();
		return;
	    }
	    // E.g. x 100 with an 80 by 40 texture gives popupX 150 and popupY 135.
	    popupX = x + tex.getWidth() / 2 + 10;
	    popupY = y + tex.getHeight() - 5;

	    popup = new ComboPopup(popupX, y, tex);
	    popup.show(digitTexture, count, 0, tex.getHeight() - 5, listener);
	    ingroup.setTouchable(false);
	    popup.setZOrder(10);
	    ingroup.addChild(popup);
	}
    }

    /**
     * Frees overlay resources.
     */
    public void reset() {
	if (popup != null) {
	    popup.dispose();
	}
	if (instance != null) {
	    instance = null;
	}
    }
}
