/*
 * Shows spells in an AdapterView, formatting level, cooldown and range through localized strings
 * and building a readable list of the game modes each spell allows. The constructor copies the
 * spells, and getView reuses row views through a ViewHolder held in the row tag.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.local.Spell;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

public class SpellAdapter extends BaseAdapter {
    private Context context;
    private List<Spell> spellList= new ArrayList<>();

    public SpellAdapter(Context context, List<Spell> list) {
        this.context = context;
        // The list is copied at construction, and with no setter it stays as given.
        spellList.addAll(list);
    }

    @Override
    public int getCount() {
        return spellList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView spellName;
        TextView desc;
        TextView level;
        TextView cooldown;
        TextView mode;
        ImageView icon;
        TextView range;
    }

    @Override
    public View getView(int position, View vi, ViewGroup viewGroup) {
        ViewHolder holder;

        if (vi == null) {
            vi = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spell_list_detail_new, null);
            holder = new ViewHolder();
            holder.spellName = vi.findViewById(R.id.spellName);
            holder.desc = vi.findViewById(R.id.desc);
            holder.level = vi.findViewById(R.id.level);
            holder.cooldown = vi.findViewById(R.id.cooldown);
            holder.icon = vi.findViewById(R.id.icon);
            holder.range = vi.findViewById(R.id.range);
            holder.mode = vi.findViewById(R.id.mode);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // image is used directly as a drawable resource id.
        holder.icon.setImageResource(spellList.get(position).image);
        holder.spellName.setText(spellList.get(position).name);
        holder.desc.setText(spellList.get(position).desc);
        // Level, cooldown and range each fill the single placeholder of their own format string.
        holder.level.setText(String.format(context.getString(R.string.spell_level), spellList.get(position).level));
        holder.cooldown.setText(String.format(context.getString(R.string.spell_cooldown), spellList.get(position).cooldown));
        holder.range.setText(String.format(context.getString(R.string.spell_range), spellList.get(position).range));
        // modeText starts with the mode label and gains one localized name per mode entry, with
        // the split string placed between names but not after the last one.
        String modeText = context.getString(R.string.spell_mode);
        List<String> mode =spellList.get(position).mode;
        for (int i = 0; i < mode.size(); i++) {
            // Each known mode code maps to its own string, and any other code appends the
            // spell_mode6 text.
            switch (mode.get(i)) {
                case "CLASSIC":
                    modeText += context.getString(R.string.spell_mode1);
                    break;
                case "ODIN":
                    modeText += context.getString(R.string.spell_mode2);
                    break;
                case "ASCENSION":
                    modeText += context.getString(R.string.spell_mode3);
                    break;
                case "ARAM":
                    modeText += context.getString(R.string.spell_mode4);
                    break;
                case "TUTORIAL":
                    modeText += context.getString(R.string.spell_mode5);
                    break;
                default:
                    modeText += context.getString(R.string.spell_mode6);
            }
            // For example, modes ["CLASSIC", "ARAM"] give spell_mode + spell_mode1 +
            // spell_mode_split + spell_mode4, and an empty list leaves just the label.
            if (i != mode.size() - 1) {
                modeText += context.getString(R.string.spell_mode_split);
            }
        }
        holder.mode.setText(modeText);
        return vi;
    }

}
