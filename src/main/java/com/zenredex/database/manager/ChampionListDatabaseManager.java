/*
 * Builds a list of every champion in the local database, each with name, key, drawable, date,
 * converted prices and tags. The list is built once per shared instance. getInstance creates the
 * instance lazily under a class lock and keeps the Context from that first call. clearInstance
 * drops the shared instance, so the next getInstance reloads from the database.
 */
package com.zenredex.database.manager;

import android.content.Context;
import android.database.Cursor;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.local.Champion;
import com.zenredex.utility.Config;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

public class ChampionListDatabaseManager
{
    private DatabaseHelper databaseHelper;
    private Context context;
    private ArrayList<Champion> championList = new ArrayList<>();
    /**
     * The shared instance; the public constructor can still create separate managers that are not
     * shared.
     */
    private static ChampionListDatabaseManager championListDatabaseManagerInstance = null;

    public ChampionListDatabaseManager(Context context)
    {
        this.context = context;
        databaseHelper = Config.getDatabaseHelper(context);
        initData();
    }

    public static synchronized ChampionListDatabaseManager getInstance(Context context)
    {
        if (championListDatabaseManagerInstance == null)
            championListDatabaseManagerInstance = new ChampionListDatabaseManager(context);

        return championListDatabaseManagerInstance;
    }

    public void clearInstance()
    {
        // Clears only the static reference; this object, and any lists already handed out, keep
        // their data.
        championListDatabaseManagerInstance = null;

    }

    private void initData()
    {
        Cursor championsCursor = databaseHelper.getAllChampion();
        Champion champion;
        while (championsCursor.moveToNext())
        {
            champion = new Champion();
            champion.setId(championsCursor.getString(championsCursor.getColumnIndex("id"))); // ID
            champion.setName(championsCursor.getString(championsCursor.getColumnIndex("name"))); // Name
            champion.setKey(championsCursor.getString(championsCursor.getColumnIndex("key"))); // Key

            String championImageName = "champion_" + champion.getId().toLowerCase();

            // getIdentifier returns 0 when no drawable has that name, so a champion without a
            // bundled image gets the random drawable. For example, id "Abc" looks for
            // "champion_abc".
            if (context.getResources().getIdentifier(championImageName, "drawable", context.getPackageName()) != 0)
                champion.setImage(context.getResources().getIdentifier(championImageName, "drawable", context.getPackageName())); // Image
            else
                champion.setImage(R.drawable.random);

            champion.setDate(championsCursor.getString(championsCursor.getColumnIndex("date"))); // Date
            champion.setRp(championsCursor.getString(championsCursor.getColumnIndex("rp"))); // RP
            champion.setIp(championsCursor.getString(championsCursor.getColumnIndex("ip"))); // IP

            champion.setRp(Config.changeRpPrice(context, champion.getRp())); // RP
            champion.setIp(Config.changeIpPrice(champion.getIp())); // IP

            List<String> tagList = new ArrayList<>(); // Tags
            // One tag query runs per champion row, and each tag cursor is closed before the next
            // champion is read.
            Cursor tagCursor = databaseHelper.getChampionsTag(champion.getKey());

            while (tagCursor.moveToNext())
            {
                tagList.add(tagCursor.getString(tagCursor.getColumnIndex("tag")));
            }
            tagCursor.close();
            champion.setTags(tagList);

            championList.add(champion);
        }
        championsCursor.close();
    }

    /** 取得英雄List **/
    public ArrayList<Champion> getChampionList()
    {
        // Returns the internal list, not a copy.
        return championList;
    }
}
