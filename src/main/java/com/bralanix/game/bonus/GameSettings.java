/*
 * Keeps game-wide settings and counters for the bonus screens, mostly persisted under fixed string
 * keys through the inherited PrefsStore load and save helpers. One lazily created instance holds
 * the in-memory hit rate and the per-name counters. These must be moved to and from storage
 * explicitly with loadHitRate, saveHitRate, loadCounts and flushCounts. Other methods derive
 * values from stored data: a nirvana progress percentage from accumulated cost and click count, a
 * cached world ranking estimated from experience, and a multiplier of 1, 2 or 5 that also swaps a
 * sprite's texture region.
 */
package com.bralanix.game.bonus;

import android.content.Context;

import com.bralanix.game.data.model.Monster;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.sprite.Sprite;
import com.bralanix.game.userdata.PrefsStore;
import com.bralanix.game.userdata.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GameSettings extends PrefsStore {
    /**
     * Created on the first getInstance call, with no synchronisation.
     */
    private static GameSettings instance = null;
    public final int baseNirvanaCost = 900;
    private final int maxNirvanaCost = 4700;
    private final int nirvanaClickLimit = 5;

    /**
     * In-memory hit rate read by ResultUpdater's chance roll; it starts at 250 and is persisted
     * under dynamic_hit_rate.
     */
    public int hitRate = 250;
    /**
     * Per-key counters keyed by the string passed in; the map is null until first used.
     */
    public HashMap<String, Integer> counts;

    GameSettings() {
    }

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    /**
     * Compares today's local date, formatted as yyyy-MM-dd, with the stored date. The first call
     * only records the date, and a change of day resets the stored hit rate to 250. The in-memory
     * hitRate field is not touched, so loadHitRate is needed to pick up the reset.
     */
    public void resetDaily(Context context) {
        String strNow = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String prev = loadString(context, "dynamic_hit_reduce_time", null);
        if (prev == null) {
            saveString(context, "dynamic_hit_reduce_time", strNow);
            return;
        }
        if (!strNow.equals(prev)) {
            saveInt(context, "dynamic_hit_rate", 250);
            saveString(context, "dynamic_hit_reduce_time", strNow);
        }
    }

    public static void removePref(Context context, String str) {
        // Removes the key from the preferences file named after the package; commit writes
        // synchronously.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().remove(str).commit();
    }

    public void decreaseHitRate(Context context) {
        // Floors at 0, and the change stays in memory until saveHitRate is called.
        if (this.hitRate > 0) {
            this.hitRate--;
        }
    }

    public void updateNirvanaProgress(Context context, int i, NirvanaButton nirvanaButton) {
        // Runs when there is no button, when the button is below 100 percent, or when i is -1. A
        // value of -1 clears the accumulated cost, so progress becomes 0.
        if (nirvanaButton == null || nirvanaButton.getProgress() < 100 || i == -1) {
            int total = 0;
            if (i != -1) {
                total = getInstance().loadInt(context, "current_cost", 0) + i;
                getInstance().saveInt(context, "current_cost", total);
            } else {
                getInstance().saveInt(context, "current_cost", 0);
            }
            // Up to five clicks the target is clicks * 900; after that it is a fixed 4700. With 2
            // clicks and a total of 900, progress is 900 / 1800 = 50, and with 6 clicks a total of
            // 2350 also gives 50. The result is not capped, so a total past the target gives more
            // than 100.
            int clickCount = getInstance().loadInt(context, "click_nirvana_count", 1);
            int progress;
            if (clickCount <= nirvanaClickLimit) {
                progress = (int) ((total / (float) (clickCount * baseNirvanaCost)) * 100.0f);
            } else {
                progress = (int) ((total / (float) maxNirvanaCost) * 100.0f);
            }
            // Pushes a value to the button only when it differs from the last one stored for
            // display.
            if (nirvanaButton != null && getInstance().loadInt(context, "nirvana_last_progress", 0) != progress) {
                nirvanaButton.setProgress(progress);
                getInstance().saveInt(context, "nirvana_last_progress", progress);
            }
        }
    }

    public void increaseNirvanaCount(Context context) {
        // Increments the stored click count that sets the progress target in
        // updateNirvanaProgress.
        getInstance().saveInt(context, "click_nirvana_count", getInstance().loadInt(context, "click_nirvana_count", 0) + 1);
    }

    public boolean isSharedToday(Context context) {
        // Day number since the epoch in UTC. The method returns true when the stored share day is
        // today or later, and false when nothing has been stored (-1).
        long days = System.currentTimeMillis() / 86400000;
        long lastDay = getInstance().loadLong(context, "share_pre_day", -1L);
        return lastDay != -1 && lastDay >= days;
    }

    public int getWorldRanking(Context context) {
        int ret;
        long lastTs = loadLong(context, "last_world_ranking_time", -1L);
        long now = System.currentTimeMillis();
        // Recomputes when there is no timestamp or the cached value is more than 30 seconds old,
        // and also when the cached rank is missing.
        if (lastTs != -1 && now - lastTs > 30000) {
            ret = computeWorldRanking(context);
        } else if (lastTs == -1) {
            ret = computeWorldRanking(context);
        } else {
            ret = loadInt(context, "world_ranking", -1);
            if (ret == -1) {
                ret = computeWorldRanking(context);
            }
        }
        return ret;
    }

    // Estimates the rank from the experience points and caches it
    private int computeWorldRanking(Context context) {
        int exp = UserData.getInstance(context).getExp();
        // Subtracts capped piecewise terms from 30000. Exp 2500 gives 10000, 5000 gives 5000,
        // 15000 gives 1000 and 87000 gives 100. From 186000 the last term reaches 99, leaving rank
        // 1.
        int rank = (int) (30000 - Math.min(exp * 8, 20000) - Math.max(0, Math.min((exp - 2500) * 2, 5000))
                - Math.max(0.0, Math.min((exp - 5000) / 2.5, 4000.0)) - Math.max(0.0f,
                Math.min((exp - 15000) / 80.0f, 900.0f)) - Math.max(0, Math.min((exp - 87000) / 1000, 99)));
        saveInt(context, "world_ranking", rank);
        saveLong(context, "last_world_ranking_time", System.currentTimeMillis());
        return rank;
    }

    public void updateRankingVisibility(Context context, Sprite sprite) {
        // Below level 5 the ranking is always hidden; otherwise the is_show_ranking preference
        // decides, and it defaults to shown.
        if (UserData.getInstance(context).getCurrentLevel() < 5) {
            sprite.setVisible(false);
        } else if (getInstance().loadBoolean(context, "is_show_ranking", true)) {
            sprite.setVisible(true);
        } else {
            sprite.setVisible(false);
        }
    }

    public void saveUserLevel(Context context, int level) {
        // Writes only when the level differs from the stored one.
        int r = loadInt(context, "record_user_level", 0);
        if (level != r) {
            saveInt(context, "record_user_level", level);
        }
    }

    public void cycleMultiple(Context context, Sprite sprite, Texture texture, Texture texture2, Texture texture3) {
        UserData userData = UserData.getInstance(context);
        int multiple = loadInt(context, "multiple", 1);
        int level = userData.getCurrentLevel();
        int clicks = loadInt(context, "click_nirvana_count", 0);
        // Only levels above 3 change anything; a level of 0 or below passes the outer test but
        // matches neither inner branch.
        if (level <= 0 || level >= 4) {
            // With no nirvana clicks the multiplier toggles between 1 and 2; with clicks it cycles
            // 1, 2, 5, 1. A stored value outside the current cycle, such as 5 with no clicks, is
            // left unchanged.
            if (level > 3 && clicks == 0) {
                switch (multiple) {
                    case 1:
                        // The region changes only when the sprite and all three textures are
                        // present, but the new multiplier is saved either way.
                        if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                            sprite.setRegion(texture2);
                        }
                        saveInt(context, "multiple", 2);
                        break;
                    case 2:
                        if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                            sprite.setRegion(texture);
                        }
                        saveInt(context, "multiple", 1);
                        break;
                }
            } else if (level > 3 && clicks > 0) {
                switch (multiple) {
                    case 1:
                        if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                            sprite.setRegion(texture2);
                        }
                        saveInt(context, "multiple", 2);
                        break;
                    case 2:
                        if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                            sprite.setRegion(texture3);
                        }
                        saveInt(context, "multiple", 5);
                        break;
                    case 5:
                        if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                            sprite.setRegion(texture);
                        }
                        saveInt(context, "multiple", 1);
                        break;
                }
            }
        }
    }

    public int getMultiple(Context context) {
        return loadInt(context, "multiple", 1);
    }

    public void setMultiple(Context context, int multiple, Sprite sprite, Texture texture, Texture texture2, Texture texture3) {
        // Any value is saved, but only 1, 2 and 5 select texture, texture2 or texture3
        // respectively.
        saveInt(context, "multiple", multiple);
        switch (multiple) {
            case 1:
                if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                    sprite.setRegion(texture);
                }
                break;
            case 2:
                if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                    sprite.setRegion(texture2);
                }
                break;
            case 5:
                if (sprite != null && texture != null && texture2 != null && texture3 != null) {
                    sprite.setRegion(texture3);
                }
                break;
        }
    }

    public void saveHitRate(Context context) {
        saveInt(context, "dynamic_hit_rate", this.hitRate);
    }

    public void loadHitRate(Context context) {
        this.hitRate = loadInt(context, "dynamic_hit_rate", 250);
    }

    public void incrementCount(String str) {
        if (this.counts == null) {
            this.counts = new HashMap<>();
        }
        try {
            // For a new key, get returns null and unboxing it throws, so the catch starts that
            // count at 1.
            this.counts.put(str, Integer.valueOf(this.counts.get(str).intValue() + 1));
        } catch (Exception e) {
            e.printStackTrace();
            this.counts.put(str, 1);
        }
    }

    public void flushCounts(Context context) {
        if (this.counts != null) {
            // Each counter is saved under its own key. A null value stops the loop and leaves
            // later entries unsaved.
            for (Map.Entry<String, Integer> entry : this.counts.entrySet()) {
                int value;
                try {
                    value = entry.getValue().intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                saveInt(context, entry.getKey(), value);
            }
        }
    }

    public void loadCounts(Context context, ArrayList<Monster> displayRewards, ArrayList<Monster> rewards) {
        int count;
        if (this.counts == null) {
            this.counts = new HashMap<>();
        }
        // Loads each monster's stored count by name, defaulting to 0. If a load fails, that name
        // gets 0 and loading stops for the rest, including the second list.
        for (Monster monster : displayRewards) {
            try {
                count = loadInt(context, monster.getName(), 0);
            } catch (Exception e) {
                this.counts.put(monster.getName(), 0);
                e.printStackTrace();
                return;
            }
            this.counts.put(monster.getName(), count);
        }
        for (Monster monster : rewards) {
            try {
                count = loadInt(context, monster.getName(), 0);
            } catch (Exception e) {
                this.counts.put(monster.getName(), 0);
                e.printStackTrace();
                return;
            }
            this.counts.put(monster.getName(), count);
        }
    }
}
