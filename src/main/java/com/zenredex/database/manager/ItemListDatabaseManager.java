/*
 * Loads every item from the local database into a list of Item objects, each with id, name,
 * drawable, total gold and tags. The list is built once per shared instance. getInstance creates
 * the instance lazily under a class lock, and clearInstance drops the shared reference so the next
 * call reloads.
 */
package com.zenredex.database.manager;

import android.content.Context;
import android.database.Cursor;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.local.Item;
import com.zenredex.utility.Config;

import java.util.ArrayList;

public class ItemListDatabaseManager
{
    private Context context;
    private ArrayList<Item> itemList = new ArrayList<>();
    private static ItemListDatabaseManager itemListDatabaseManagerInstance = null;

    public ItemListDatabaseManager(Context context)
    {
        this.context = context;
        initData();
    }

    public static synchronized ItemListDatabaseManager getInstance(Context context)
    {
        if (itemListDatabaseManagerInstance == null)
            itemListDatabaseManagerInstance = new ItemListDatabaseManager(context);

        return itemListDatabaseManagerInstance;
    }

    public void clearInstance()
    {
        itemListDatabaseManagerInstance = null;
    }

    private void initData()
    {
        // The helper is fetched for this load only and is not kept in a field.
        DatabaseHelper databaseHelper = Config.getDatabaseHelper(context);
        Item item;
        Cursor itemCursor = databaseHelper.getAllItem();
        Cursor tagCursor;

        while (itemCursor.moveToNext())
        {
            item = new Item();
            item.setId(itemCursor.getString(itemCursor.getColumnIndex("id"))); // ID
            item.setName(itemCursor.getString(itemCursor.getColumnIndex("name"))); // Name

            // Item drawables are looked up as "item_" plus the raw id. When none exists, the
            // "space" drawable is found by name instead.
            if (context.getResources().getIdentifier("item_" + item.getId(), "drawable", context.getPackageName()) != 0)
                item.setImage(context.getResources().getIdentifier("item_" + item.getId(), "drawable", context.getPackageName())); // Image
            else
                item.setImage(context.getResources().getIdentifier("space", "drawable", context.getPackageName())); // Image


            // Total gold is kept as the stored text.
            item.setTotalGold(itemCursor.getString(itemCursor.getColumnIndex("total_gold")));

            ArrayList<String> tagList = new ArrayList<>(); // Tags
            // One tag query runs per item, and each tag cursor is closed before the next item is
            // read.
            tagCursor = databaseHelper.getAllItemTag(item.getId());

            while (tagCursor.moveToNext())
            {
                tagList.add(tagCursor.getString(tagCursor.getColumnIndex("tag")));
            }

            tagCursor.close();
            item.setTags(tagList);

            itemList.add(item);
        }
        itemCursor.close();
    }

    /** 取得物品List **/
    public ArrayList<Item> getItemList()
    {
        // Returns the internal list, not a copy.
        return itemList;
    }
}
