/*
 * Resolves a hit between two tagged sprites and rewards the player when the target is destroyed.
 * update sorts the two sprites by group into the attacking Particle and the target Effect. On
 * success it finishes at once; on failure it registers a Spot with TargetManager, and onResult
 * later brings back the outcome together with the Effect. finish rolls against the shared hit rate
 * and lowers the target's layer. On destruction it adds experience, bumps the per-name count,
 * queues an Anchor and notifies the WaveListener.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.battle.Effect;
import com.bralanix.game.battle.Particle;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.userdata.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ResultUpdater {
    private static ResultUpdater instance;
    private static UserData gameData;
    private static List<Anchor> pendingList;
    private static int updateCount = 0;
    private Effect currentItem = null;
    private Particle pendingData = null;
    private WaveListener listener;
    private Anchor currentRecord;
    private Context context;

    ResultUpdater(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance, the shared UserData reference and the list;
     * contexts passed on later calls are ignored.
     */
    public static ResultUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ResultUpdater(context);
            gameData = UserData.getInstance(context);
            pendingList = new ArrayList<>();
            updateCount++;
            System.out.println("count UpdateData:" + updateCount);
        }
        return instance;
    }

    public void update(Sprite body, Sprite body2, float x, float y, WaveListener listener, boolean success) {
        TargetManager.setContext(instance.context);
        loadSlot(body);
        loadSlot(body2);
        if (this.pendingData != null) {
            this.pendingData.active = true;
        }
        this.listener = listener;
        // The failure path needs both a Particle and an Effect from loadSlot, since it reads their
        // damage, range, kind and defense.
        if (!success) {
            addRecord(x, y, this.pendingData.damage, this.currentItem.tankType.getDefense(), this.pendingData.kind);
        } else {
            finish(true, 0, 0);
        }
        // Cleared so that the next update must supply a fresh Particle.
        this.pendingData = null;
    }

    private void addRecord(float x, float y, int speed, int mode, int index) {
        Spot spot = new Spot();
        spot.setX(x);
        spot.setY(y);
        spot.setRadius(this.pendingData.range);
        spot.setSpeed(speed);
        spot.setMode(mode);
        spot.index = index;
        TargetManager.addTarget(spot);
    }

    public void onResult(boolean success, Spot spot, Object obj) {
        this.currentItem = (Effect) obj;
        finish(success, spot.getSpeed(), spot.index);
    }

    private void finish(boolean success, int speed, int index) {
        int layer = 1;
        if (this.currentItem != null) {
            // A success skips the roll. Otherwise a hit lowers the layer by the spot's index, and
            // a miss keeps the local layer at 1, so nothing is awarded.
            if (success || !rollChance(speed, this.currentItem.tankType.getDefense())) {
                layer = 1;
            } else {
                layer = this.currentItem.getLayer() - index;
                this.currentItem.setLayer(layer);
            }
            // Awards when the hit succeeded outright or once the layer reaches 0 or less.
            if (success || layer <= 0) {
                this.currentItem.visible = true;
                gameData.setExp(gameData.getExp() + this.currentItem.tankType.getHealth());
                GameSettings.getInstance().incrementCount(this.currentItem.tankType.getName());
                addPending(this.currentItem);
                if (this.listener != null) {
                    this.listener.onWave(gameData.getExp(), this.currentItem.sprite.getX(), this.currentItem.sprite.getY(), this.currentItem.tankType.getLevel(), this.currentItem.tankType.getMagic(), this.currentItem.tankType.getMana(), success);
                }
            }
        }
    }

    private void addPending(Effect item) {
        if (item != null) {
            this.currentRecord = new Anchor();
            this.currentRecord.setX(this.currentItem.sprite.getX());
            this.currentRecord.setY(this.currentItem.sprite.getY());
            this.currentRecord.setOffsetY(this.currentItem.tankType.getHealth());
            this.currentRecord.setOffsetX(this.currentItem.tankType.getMana());
            pendingList.add(this.currentRecord);
        }
    }

    private boolean rollChance(int speed, int mode) {
        boolean hit = true;
        int rate = GameSettings.getInstance().hitRate;
        // With mode 50 and speed 100, factor is 100 - 50 * 0.5 = 75. At the default rate of 250
        // the sum is over 100, so every call hits. With a rate of 10 the sum is 85, and rolls 87
        // to 100 miss, 14 chances in 100.
        int factor = (int) (100.0f - mode * (1.0f - speed / 200.0f));
        if (rate + factor < 100) {
            int roll = new Random().nextInt(100) + 1;
            if (roll > rate + factor + 1 && roll <= 100) {
                hit = false;
            }
        }
        return hit;
    }

    /**
     * Group 0 tags carry the Particle, and groups 1 and 2 carry the Effect; a null sprite or any
     * other group leaves both fields unchanged.
     */
    private void loadSlot(Sprite body) {
        if (body != null) {
            switch (body.getGroup()) {
                case 0:
                    this.pendingData = (Particle) body.getTag();
                    return;
                case 1:
                    this.currentItem = (Effect) body.getTag();
                    return;
                case 2:
                    this.currentItem = (Effect) body.getTag();
                    return;
                default:
                    return;
            }
        }
    }
}
