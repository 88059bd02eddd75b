package com.zenredex.ui.adapter;

import android.content.Context;

import com.zenredex.utility.Config;

/**
 * Grid adapter for a guide's summoner spell ids, drawn with each spell's icon.
 */
public class GuideSpellsAdapter extends GuideItemAdapter {

    public GuideSpellsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getImage(String id) {
        String icon = Config.getDatabaseHelper(context).getSummonerIcon(id);
        return context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }
}
