/*
 * Reads the vtable text tables from the app's assets, decoding each as GBK, and hands the text to
 * a fresh TableParser. Most load methods fill collections the caller passes in; loadWeapons and
 * loadPexp return what the parser builds. The methods share only the Context and do not depend on
 * each other's order. If an asset cannot be opened or read, the parser receives null.
 */
package com.bralanix.game.data;

import android.content.Context;
import android.graphics.RectF;

import com.bralanix.game.data.io.StreamReader;
import com.bralanix.game.data.io.TableParser;
import com.bralanix.game.data.model.Actor;
import com.bralanix.game.data.model.Animation;
import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.data.model.Point;
import com.bralanix.game.data.model.Skill;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataLoader {

    /**
     * Each path is relative to the asset root, with the vtable folder joined by File.separator.
     */
    private static final String npcPath    = "vtable" + File.separator + "npc.txt";
    private static final String weaponPath = "vtable" + File.separator + "weapon.txt";
    private static final String pexpPath   = "vtable" + File.separator + "pexp.txt";
    private static final String mapPath    = "vtable" + File.separator + "mapTable.txt";
    private static final String workAreaPath = "vtable" + File.separator + "workArea.txt";
    private static final String rewardPath = "vtable" + File.separator + "rewardGate.txt";
    private static final String planePath  = "vtable" + File.separator + "planefireinfo.txt";
    private static final String tankMarkPath = "vtable" + File.separator + "tankmarkingInfo.txt";
    private static final String bombPath = "vtable" + File.separator + "bombinfo.txt";
    private static final String enemyPath = "vtable" + File.separator + "enemyNumAndPathtype.txt";

    private Context context;

    public DataLoader(Context context) {

        this.context = context;
    }

    /**
     * Returns null on any IOException after printing the stack trace; a stream that was opened is
     * closed only on success.
     */
    private String readAsset(String assetPath) {

        String text = null;
        InputStream is = null;
        try {

            is = context.getAssets().open(assetPath);
            text = StreamReader.readText(is, "GBK");

            is.close();
        } catch (IOException e) {

            e.printStackTrace();
        }

        return text;
    }

    /**
     * A single table fills both the plane list and the tank list.
     */
    public void loadEnemyPaths(ArrayList<Monster> planes, ArrayList<Monster> tanks) {

        TableParser reader = new TableParser();
        reader.parseDrops(readAsset(enemyPath), planes, tanks);
    }

    public void loadBombs(ArrayList<Skill> items) {

        TableParser reader = new TableParser();
        reader.parseSkills(readAsset(bombPath), items);
    }

    /**
     * The given tank list is passed straight to parseTextureRegions together with the tank marking
     * table.
     */
    public void loadTankMarks(ArrayList<Monster> tanks) {

        TableParser reader = new TableParser();
        reader.parseTextureRegions(readAsset(tankMarkPath), tanks);
    }

    /**
     * Plane entries are passed to parseHitboxes together with the plane fire table.
     */
    public void loadPlanes(ArrayList<Monster> planes) {

        TableParser reader = new TableParser();
        reader.parseHitboxes(readAsset(planePath), planes);
    }

    public void loadRewards(ArrayList<Animation> rewards){

        TableParser reader = new TableParser();
        reader.parseAnimations(readAsset(rewardPath), rewards);
    }

    /**
     * Fills a map from name to rect lists; EnemySpawner looks up monster hitboxes in this shape by
     * monster name.
     */
    public void loadWorkAreas(HashMap<String, ArrayList<RectF>> areas) {

        TableParser reader = new TableParser();
        reader.parseRegions(readAsset(workAreaPath), areas);
    }

    /**
     * Fills a flat card list and, in the same pass, a map of card lists keyed by an Integer.
     */
    public void loadMapTable(ArrayList<Card> cards, HashMap<Integer, ArrayList<Card>> cardsByGroup) {

        TableParser reader = new TableParser();
        reader.parseCards(readAsset(mapPath), cards, cardsByGroup);
    }

    public void loadNpcs(ArrayList<Monster> planes, ArrayList<Monster> tanks) {

        TableParser reader = new TableParser();
        reader.parseMonsters(readAsset(npcPath), planes, tanks);
    }

    /**
     * Returns the parser's Integer-keyed map of actors built from the weapon table.
     */
    public Map<Integer, Actor> loadWeapons() {

        TableParser reader = new TableParser();

        return reader.parseActors(readAsset(weaponPath));
    }

    /**
     * Returns the list of points the parser builds from the pexp table.
     */
    public ArrayList<Point> loadPexp() {

        TableParser reader = new TableParser();

        return reader.parsePoints(readAsset(pexpPath));
    }
}
