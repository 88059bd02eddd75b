/*
 * Loads every summoner-spell row from the local database into an in-memory list of Spell objects,
 * once, while the manager is being constructed, and hands that list out afterwards. For each spell
 * row, a second query fetches that spell's modes. getInstance keeps one shared manager under a
 * class lock, and clearInstance drops it so the next getInstance call re-reads the database.
 */
package com.zenredex.database.manager;

import android.content.Context;
import android.database.Cursor;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.local.Spell;
import com.zenredex.utility.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpellDatabaseManager {
    private static SpellDatabaseManager spellDatabaseManagerInstance;
    private Context context;
    private List<Spell> spellList = new ArrayList<>();


    public SpellDatabaseManager(Context context) {
        this.context = context;
        initData();
    }

    /**
     * If an instance already exists, the context argument is ignored and the first caller's
     * context stays in use.
     */
    public synchronized static SpellDatabaseManager getInstance(Context context) {
        if(spellDatabaseManagerInstance == null)
            spellDatabaseManagerInstance = new SpellDatabaseManager(context);
        return spellDatabaseManagerInstance;
    }

    /**
     * This only resets the static reference; the list already loaded in this object stays as it
     * is.
     */
    public void clearInstance() {
        spellDatabaseManagerInstance = null;
    }

    private void initData() {

        DatabaseHelper databaseHelper = Config.getDatabaseHelper(context);
        Cursor summonerCursor = databaseHelper.getAllSummoner();

        while (summonerCursor.moveToNext()) {
            Spell spell = new Spell();
            spell.id = summonerCursor.getString(summonerCursor.getColumnIndex("_id"));
            spell.name = summonerCursor.getString(summonerCursor.getColumnIndex("name"));
            // The lowercased text of column "id" is used as a drawable name. getIdentifier returns
            // 0 when no such drawable exists, and the "random" drawable is used instead.
            String summonerImage = summonerCursor.getString(summonerCursor.getColumnIndex("id")).toLowerCase(Locale.getDefault());
            if (context.getResources().getIdentifier(summonerImage, "drawable", context.getPackageName()) != 0) {
                spell.image = context.getResources().getIdentifier(summonerImage, "drawable", context.getPackageName());
            }else{
                spell.image = context.getResources().getIdentifier("random", "drawable", context.getPackageName());
            }
            spell.desc = summonerCursor.getString(summonerCursor.getColumnIndex("desc"));
            spell.cooldown = summonerCursor.getString(summonerCursor.getColumnIndex("cd"));
            spell.level = summonerCursor.getString(summonerCursor.getColumnIndex("level"));
            String range = summonerCursor.getString(summonerCursor.getColumnIndex("range"));
            // A range of "self" is stored as "0"; any other text is kept unchanged.
            spell.range = range.equals("self") ? "0" : range;
            String summonerId = summonerCursor.getString(summonerCursor.getColumnIndex("id"));

            List<String> mode = new ArrayList<>();
            // Modes are looked up by the raw "id" text, not the lowercased one, and each mode
            // cursor is closed before the next spell row is read.
            Cursor modeCursor = databaseHelper.getSummonerMode(summonerId);
            while(modeCursor.moveToNext()){
                mode.add(modeCursor.getString(modeCursor.getColumnIndex("mode")));
            }
            modeCursor.close();
            spell.mode = mode;

            spellList.add(spell);
        }
        summonerCursor.close();

    }

    /**
     * Returns the field itself, so changes a caller makes appear in the shared instance.
     */
    public List<Spell> getSpellList() {
        return spellList;
    }
}
