/*
 * Builds a fixed menu of 26 item categories from a string array resource, giving each a display
 * name, an image and a tag string. Index 0 holds every tag. Each header entry holds the union of
 * the sub-entries that follow it, and each sub-entry holds a single tag. getInstance keeps one
 * lazily built shared copy until clearInstance drops it.
 */
package com.zenredex.database.manager;

import android.content.Context;

import com.zenredex.model.local.ItemCategory;
import com.loltw.R;

import java.util.ArrayList;

public class ItemCategoryManager
{
    private Context context;
    private ArrayList<ItemCategory> categoryList = new ArrayList<>();
    private static ItemCategoryManager itemCategoryManagerInstance = null;

    public ItemCategoryManager(Context context)
    {
        this.context = context;
        initData();
    }

    public static synchronized ItemCategoryManager getInstance(Context context)
    {
        if (itemCategoryManagerInstance == null)
            itemCategoryManagerInstance = new ItemCategoryManager(context);

        return itemCategoryManagerInstance;
    }

    public void clearInstance()
    {
        itemCategoryManagerInstance = null;
    }

    private void initData()
    {
        // The item_list array must hold at least 26 names, since the loop reads indexes 0 to 25
        // and throws ArrayIndexOutOfBoundsException on a shorter array.
        String[] itemCategoryList = context.getResources().getStringArray(R.array.item_list);
        ItemCategory itemCategory;

        // The count, the header index checks, the tag assignments and the resource array must
        // change together when a category is added or moved.
        for (int i = 0; i < 26; i++)
        {
            itemCategory = new ItemCategory();

            // Group headers use the "space" image, sub-categories use "empty"
            if (i == 0 || i == 1 || i == 4 || i == 8 || i == 13 || i == 18 || i == 23)
                itemCategory.setImage(R.drawable.space);
            else
                itemCategory.setImage(R.drawable.empty);

            itemCategory.setName(itemCategoryList[i]);

            // Every tag string starts and ends with a comma, so each tag sits between commas on
            // both sides, e.g. ",LANE," for index 2.
            if (i == 0)
                itemCategory.setTag(",LANE,JUNGLE,CONSUMABLE,GOLDPER,VISION,HEALTH,ARMOR,SPELLBLOCK,HEALTHREGEN,DAMAGE,CRITICALSTRIKE,ATTACKSPEED,LIFESTEAL,SPELLDAMAGE,COOLDOWNREDUCTION,MANA,MANAREGEN,BOOTS,NONBOOTSMOVEMENT,");
            if (i == 1)
                itemCategory.setTag(",LANE,JUNGLE,");
            if (i == 2)
                itemCategory.setTag(",LANE,");
            if (i == 3)
                itemCategory.setTag(",JUNGLE,");
            // For example, index 4 joins the single tags of indices 5, 6 and 7; headers 1, 8, 13,
            // 18 and 23 do the same for the entries that follow them.
            if (i == 4)
                itemCategory.setTag(",CONSUMABLE,GOLDPER,VISION,");
            if (i == 5)
                itemCategory.setTag(",CONSUMABLE,");
            if (i == 6)
                itemCategory.setTag(",GOLDPER,");
            if (i == 7)
                itemCategory.setTag(",VISION,");
            if (i == 8)
                itemCategory.setTag(",HEALTH,ARMOR,SPELLBLOCK,HEALTHREGEN,");
            if (i == 9)
                itemCategory.setTag(",HEALTH,");
            if (i == 10)
                itemCategory.setTag(",ARMOR,");
            if (i == 11)
                itemCategory.setTag(",SPELLBLOCK,");
            if (i == 12)
                itemCategory.setTag(",HEALTHREGEN,");
            if (i == 13)
                itemCategory.setTag(",DAMAGE,CRITICALSTRIKE,ATTACKSPEED,LIFESTEAL,");
            if (i == 14)
                itemCategory.setTag(",DAMAGE,");
            if (i == 15)
                itemCategory.setTag(",CRITICALSTRIKE,");
            if (i == 16)
                itemCategory.setTag(",ATTACKSPEED,");
            if (i == 17)
                itemCategory.setTag(",LIFESTEAL,");
            if (i == 18)
                itemCategory.setTag(",SPELLDAMAGE,COOLDOWNREDUCTION,MANA,MANAREGEN,");
            if (i == 19)
                itemCategory.setTag(",SPELLDAMAGE,");
            if (i == 20)
                itemCategory.setTag(",COOLDOWNREDUCTION,");
            if (i == 21)
                itemCategory.setTag(",MANA,");
            if (i == 22)
                itemCategory.setTag(",MANAREGEN,");
            if (i == 23)
                itemCategory.setTag(",BOOTS,NONBOOTSMOVEMENT,");
            if (i == 24)
                itemCategory.setTag(",BOOTS,");
            if (i == 25)
                itemCategory.setTag(",NONBOOTSMOVEMENT,");


            categoryList.add(itemCategory);
        }
    }

    /** 取得物品分類 **/
    public ArrayList<ItemCategory> getItemCategoryList()
    {
        // Returns the internal list, not a copy.
        return categoryList;
    }
}
