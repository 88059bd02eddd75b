package com.zenredex.ui.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Grid adapter for the champion ids of a buddy card, drawn with each champion's icon.
 */
public class BuddyChampionAdapter extends GuideItemAdapter {

    public BuddyChampionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getImage(String id) {
        return context.getResources().getIdentifier("champion_" + id.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
    }
}
