/*
 * Loads every perk row into a list once per shared instance and resolves a normal and a dark
 * drawable for each by name. getTypePerkList then filters that cached list by type without
 * querying the database again. getInstance and clearInstance manage the shared instance the same
 * way as the other managers.
 */
package com.zenredex.database.manager;

import android.content.Context;
import android.database.Cursor;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.local.Perk;
import com.zenredex.utility.Config;

import java.util.ArrayList;
import java.util.List;

public class PerkDatabaseManager
{
    private Context context;
    private List<Perk> perkList = new ArrayList<>();
    private static PerkDatabaseManager perkDatabaseManagerInstance = null;

    public PerkDatabaseManager(Context context)
    {
        this.context = context;

        initData();
    }

    public static synchronized PerkDatabaseManager getInstance(Context context)
    {
        if (perkDatabaseManagerInstance == null)
            perkDatabaseManagerInstance = new PerkDatabaseManager(context);

        return perkDatabaseManagerInstance;
    }

    public void clearInstance()
    {
        perkDatabaseManagerInstance = null;
    }

    private void initData()
    {
        DatabaseHelper databaseHelper = Config.getDatabaseHelper(context);
        Perk perk;
        Cursor cursor = databaseHelper.getAllPerk();

        while (cursor.moveToNext())
        {
            perk = new Perk();

            // The id, type, tier and number are all kept as text.
            perk.setId(cursor.getString(cursor.getColumnIndex("id"))); // ID

            perk.setType(cursor.getString(cursor.getColumnIndex("type"))); // Type
            perk.setTier(cursor.getString(cursor.getColumnIndex("tier"))); // Tier
            perk.setNumber(cursor.getString(cursor.getColumnIndex("number"))); // Number


            perk.setName(cursor.getString(cursor.getColumnIndex("name"))); // Name
            perk.setDescription(cursor.getString(cursor.getColumnIndex("description"))); // Description

            // There is no fallback here: when the "runes_" drawable, or its "_dark" variant,
            // doesn't exist, getIdentifier returns 0 and that 0 is stored.
            perk.setImage(context.getResources().getIdentifier("runes_" + perk.getId(), "drawable", context.getPackageName())); // Image
            perk.setDarkImage(context.getResources().getIdentifier("runes_" + perk.getId() + "_dark", "drawable", context.getPackageName())); // Dark image

            perkList.add(perk);
        }
        cursor.close();
    }

    /** 取得符文List **/
    public List<Perk> getPerkList()
    {
        // Returns the internal list, not a copy.
        return perkList;
    }

    /** 取得相對應符文類別List **/
    public List<Perk> getTypePerkList(String type)
    {
        // Builds a new list on each call, keeping load order. Because type.equals is called on the
        // argument, a null argument throws NullPointerException, while perks whose type is null
        // are simply skipped.
        List<Perk> typePerkList = new ArrayList<>();
        for (Perk perk : perkList)
        {
            if (type.equals(perk.getType()))
            {
                typePerkList.add(perk);
            }
        }
        return typePerkList;
    }
}
