/*
 * Loads one champion's details from the local database into a single Champion object when the
 * manager is built, then serves that object through getChampion. The constructor gets the shared
 * helper from Config and runs initData, which reads five cursors in turn: the base row, the
 * skills, the skins, the tags and the counter picks, closing each before the next. The base row
 * must be read first, because skill icon names, skin image names, the tag query and the counter
 * query are built from the file name or key it sets. Text is localized with the Context's string
 * resources, and prices pass through Config's converters.
 */
package com.zenredex.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.local.Champion;
import com.zenredex.model.local.Skill;
import com.zenredex.model.local.Skin;
import com.zenredex.utility.Config;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

public class ChampionDatabaseManager
{
    private DatabaseHelper databaseHelper;
    private Context context;
    /**
     * Filled in place by initData and returned as this same instance by getChampion; when a cursor
     * yields several rows, each row overwrites the values of the one before.
     */
    private Champion champion = new Champion();

    /**
     * All queries run here on the calling thread, so the object is complete once construction
     * returns.
     */
    public ChampionDatabaseManager(Context context, String championID)
    {
        this.context = context;

        databaseHelper = Config.getDatabaseHelper(context);

        initData(championID);
    }

    private void initData(String championID)
    {
        // Every row is copied, so if the query yields several rows the last one wins; if it yields
        // none, the fields keep Champion's defaults.
        Cursor championsCursor = databaseHelper.getChampionsData(championID);

        while (championsCursor.moveToNext())
        {
            // The "id" column feeds the file name, the id, the select sound path and the icon
            // name; the sound path and icon use it lowercased.
            champion.setFileName(championsCursor.getString(championsCursor.getColumnIndex("id")));
            champion.setId(championsCursor.getString(championsCursor.getColumnIndex("id")));
            champion.setKey(championsCursor.getString(championsCursor.getColumnIndex("key")));
            champion.setSelectSoundPath(championsCursor.getString(championsCursor.getColumnIndex("id")).toLowerCase());
            champion.setTips(championsCursor.getString(championsCursor.getColumnIndex("at")));
            champion.setOpponentTips(championsCursor.getString(championsCursor.getColumnIndex("et")));
            champion.setLore(championsCursor.getString(championsCursor.getColumnIndex("lore")));
            champion.setName(championsCursor.getString(championsCursor.getColumnIndex("name")));
            champion.setSubName(championsCursor.getString(championsCursor.getColumnIndex("title")));

            champion.setIcon("champion_" + championsCursor.getString(championsCursor.getColumnIndex("id")).toLowerCase());

            // Each stat becomes its base value truncated by resize plus the raw per-level growth,
            // e.g. hp "575.45" and hpperlevel "96" give "575.4 (+96)"; the per-level part is not
            // truncated.
            champion.setHealthBase(resize(championsCursor.getString(championsCursor.getColumnIndex("hp"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("hpperlevel")) + ")");
            champion.setAttackBase(resize(championsCursor.getString(championsCursor.getColumnIndex("attackdamage"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("attackdamageperlevel")) + ")");
            champion.setMagicResistBase(resize(championsCursor.getString(championsCursor.getColumnIndex("spellblock"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("spellblockperlevel")) + ")");
            champion.setHealthRegenBase(resize(championsCursor.getString(championsCursor.getColumnIndex("hpregen"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("hpregenperlevel")) + ")");
            champion.setManaRegenBase(resize(championsCursor.getString(championsCursor.getColumnIndex("mpregen"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("mpregenperlevel")) + ")");
            champion.setManaBase(resize(championsCursor.getString(championsCursor.getColumnIndex("mp"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("mpperlevel")) + ")");
            champion.setArmorBase(resize(championsCursor.getString(championsCursor.getColumnIndex("armor"))) + " (+" + championsCursor.getString(championsCursor.getColumnIndex("armorperlevel")) + ")");
            // Range and move speed have no per-level part.
            champion.setRange(resize(championsCursor.getString(championsCursor.getColumnIndex("attackrange"))));

            champion.setMoveSpeed(resize(championsCursor.getString(championsCursor.getColumnIndex("movespeed"))));

            double champAtkSpeedOffset = 1;
            double updatedAttackSpeed;

            // Both branches divide 0.625 by 1 plus the magnitude of the offset, so the divisor is
            // at least 1. An offset of 0 gives 0.625.
            if (championsCursor.getString(championsCursor.getColumnIndex("attackspeedoffset")).startsWith("-"))
            {
                // For example, "-0.1" reads as -0.1, so 1 - (-0.1) = 1.1 and the speed is 0.625 /
                // 1.1 ≈ 0.568.
                champAtkSpeedOffset = 1 - championsCursor.getDouble(championsCursor.getColumnIndex("attackspeedoffset"));
                updatedAttackSpeed = (0.625 / champAtkSpeedOffset);
            }
            else
            {
                // For example, "0.2" gives 1 + 0.2 = 1.2 and a speed of 0.625 / 1.2 ≈ 0.521.
                champAtkSpeedOffset += championsCursor.getDouble(championsCursor.getColumnIndex("attackspeedoffset"));
                updatedAttackSpeed = (0.625 / champAtkSpeedOffset);
            }


            // The double is concatenated without rounding, so the text can carry many decimals,
            // e.g. 0.5681818181818181. The per-level value goes in parentheses without a plus
            // sign.
            champion.setAttackSpeed(updatedAttackSpeed + " (" + championsCursor.getString(championsCursor.getColumnIndex("attackspeedperlevel")) + ")");

            // Each bar column must hold integer text; Integer.parseInt throws
            // NumberFormatException on decimals, empty text or null.
            champion.setStatBar1(Integer.parseInt(championsCursor.getString(championsCursor.getColumnIndex("attack"))));
            champion.setStatBar2(Integer.parseInt(championsCursor.getString(championsCursor.getColumnIndex("defense"))));
            champion.setStatBar3(Integer.parseInt(championsCursor.getString(championsCursor.getColumnIndex("magic"))));
            champion.setStatBar4(Integer.parseInt(championsCursor.getString(championsCursor.getColumnIndex("difficulty"))));

            champion.setRp(championsCursor.getString(championsCursor.getColumnIndex("rp")));
            champion.setIp(championsCursor.getString(championsCursor.getColumnIndex("ip")));

            // The raw prices are stored first and then replaced by Config's converted form; only
            // the RP conversion takes the context.
            champion.setRp(Config.changeRpPrice(context, champion.getRp())); // RP
            champion.setIp(Config.changeIpPrice(champion.getIp()));

            champion.setSpotlight(championsCursor.getString(championsCursor.getColumnIndex("spotlight_en")));

            // The English spotlight is the default. For language "zh" it is replaced only when the
            // zh column is non-empty, so a missing translation falls back to English.
            if (Config.getLanguage(context).equals("zh"))
            {
                if (!TextUtils.isEmpty(championsCursor.getString(championsCursor.getColumnIndex("spotlight_zh"))))
                    champion.setSpotlight(championsCursor.getString(championsCursor.getColumnIndex("spotlight_zh")));
            }
        }

        championsCursor.close();

        List<Skill> skillList = new ArrayList<>();
        Skill skill;
        Cursor skillCursor = databaseHelper.getChampionSkill(championID);

        while (skillCursor.moveToNext())
        {
            skill = new Skill();
            skill.setName(skillCursor.getString(skillCursor.getColumnIndex("name")));
            skill.setEffect(skillCursor.getString(skillCursor.getColumnIndex("effect")));
            skill.setCoolDown(skillCursor.getString(skillCursor.getColumnIndex("cooldown")));
            skill.setVideoPath(skillCursor.getString(skillCursor.getColumnIndex("videopath")));
            skill.setHotKey(skillCursor.getString(skillCursor.getColumnIndex("hotkey")));

            // The passive uses the word "passive" instead of its hotkey. Other keys are
            // lowercased, e.g. hotkey "Q" gives "ability_" plus the lowercased file name plus
            // "_q".
            if (skill.getHotKey().equals("P"))
            {
                skill.setIconPath("ability_" + champion.getFileName().toLowerCase() + "_" + "passive");
            }
            else
            {
                skill.setIconPath("ability_" + champion.getFileName().toLowerCase() + "_" + skill.getHotKey().toLowerCase());
            }

            // TextUtils.isEmpty is true for null as well as "", so a null cost is stored as an
            // empty string.
            if (TextUtils.isEmpty(skillCursor.getString(skillCursor.getColumnIndex("cost"))))
                skill.setCost("");
            else
                skill.setCost(skillCursor.getString(skillCursor.getColumnIndex("cost")));

            // A null or empty range becomes "", the literal "self" becomes a localized word, and
            // any other value is kept as stored.
            if (TextUtils.isEmpty(skillCursor.getString(skillCursor.getColumnIndex("range"))))
                skill.setRange("");
            else if (skillCursor.getString(skillCursor.getColumnIndex("range")).equals("self"))
                skill.setRange(context.getString(R.string.frag1_skill_self));
            else
                skill.setRange(skillCursor.getString(skillCursor.getColumnIndex("range")));

            skillList.add(skill);


        }
        skillCursor.close();

        champion.setSkillList(skillList);

        List<Skin> skinList = new ArrayList<>();
        Skin skin;
        Cursor skinCursor = databaseHelper.getChampionSkinDetail(championID);

        while (skinCursor.moveToNext())
        {
            skin = new Skin();
            int championSkinID = skinCursor.getInt(skinCursor.getColumnIndex("id"));

            // The skin number is the skin id minus the champion id with three zeros appended. For
            // example, champion "12" and skin id 12005 give 12005 - 12000 = 5, so championID must
            // be integer text.
            int skinNumber = championSkinID - Integer.parseInt(championID + "000");
            String championFileName = champion.getFileName();
            // The remote splash address and the local drawable name are built from the same file
            // name and skin number; only the local name is lowercased.
            skin.setPortraitUrlPath("http://ddragon.leagueoflegends.com/cdn/img/champion/splash/" + championFileName + "_" + skinNumber + ".jpg");

            skin.setPortraitPath("skin_" + championFileName.toLowerCase() + "_" + skinNumber);
            skin.setDisplayName(skinCursor.getString(skinCursor.getColumnIndex("name")));
            skin.setSpotlight(skinCursor.getString(skinCursor.getColumnIndex("spotlight")));

            // An empty or null skin spotlight is stored as "0".
            if (TextUtils.isEmpty(skin.getSpotlight()))
                skin.setSpotlight("0");

            // Region "tw" shows the raw stored prices; every other region passes them through
            // Config's converters first.
            if (Config.getRegion(context).equals("tw"))
            {
                skin.setRp(skinCursor.getString(skinCursor.getColumnIndex("rp")));
                // An RP price of "0" means the skin can't be bought, so it is shown as the
                // unavailable text.
                if (skin.getRp().equals("0"))
                    skin.setRp(context.getString(R.string.frag4_skin_unavailable));

                // The rent suffix is appended before the check, so the zero test compares against
                // "0" followed by that suffix.
                skin.setIp(skinCursor.getString(skinCursor.getColumnIndex("ip")) + context.getString(R.string.frag4_skin_rent));
                if (skin.getIp().equals("0" + context.getString(R.string.frag4_skin_rent)))
                    skin.setIp(context.getString(R.string.frag4_skin_unavailable));
            }
            else
            {
                skin.setRp(Config.changeRpPrice(context, skinCursor.getString(skinCursor.getColumnIndex("rp"))));
                if (skin.getRp().equals("0"))
                    skin.setRp(context.getString(R.string.frag4_skin_unavailable));

                skin.setIp(Config.changeIpPrice(skinCursor.getString(skinCursor.getColumnIndex("ip"))) + context.getString(R.string.frag4_skin_rent));
                if (skin.getIp().equals("0" + context.getString(R.string.frag4_skin_rent)))
                    skin.setIp(context.getString(R.string.frag4_skin_unavailable));
            }

            skinList.add(skin);
        }
        skinCursor.close();

        champion.setSkinList(skinList);

        String championTag = "";
        String tag;
        List<String> tagList = new ArrayList<>();
        // Tags are looked up by the champion's key, not by the ID passed to the constructor.
        Cursor tagCursor = databaseHelper.getChampionsTag(champion.getKey());

        while (tagCursor.moveToNext())
        {
            tag = tagCursor.getString(tagCursor.getColumnIndex("tag"));
            tagList.add(tag);

            // Each known tag adds its localized label and a trailing space, so the joined label
            // ends with a space. Unknown tags still go into tagList but add nothing to the label.
            switch (tag)
            {
                case "Tank":
                    championTag += context.getString(R.string.champ_list_tank) + " ";
                    break;

                case "Fighter":
                // Both spellings map to the fighter label.
                case "Figher":
                    championTag += context.getString(R.string.champ_list_fighter) + " ";
                    break;

                case "Mage":
                    championTag += context.getString(R.string.champ_list_mage) + " ";
                    break;

                case "Assassin":
                    championTag += context.getString(R.string.champ_list_assassin) + " ";
                    break;

                case "Marksman":
                    championTag += context.getString(R.string.champ_list_ad) + " ";
                    break;

                case "Support":
                    championTag += context.getString(R.string.champ_list_support) + " ";
                    break;

            }
        }
        tagCursor.close();
        champion.setTags(tagList);
        champion.setTag(championTag);


        // Counter picks are looked up by file name. If several rows match, the last row's ten
        // values are kept; if none match, the values stay unset.
        Cursor counterCursor = databaseHelper.getCounter(champion.getFileName());
        while (counterCursor.moveToNext()) {

            champion.setCounterHard1(counterCursor.getString(counterCursor.getColumnIndex("hard1")));
            champion.setCounterHard2(counterCursor.getString(counterCursor.getColumnIndex("hard2")));
            champion.setCounterHard3(counterCursor.getString(counterCursor.getColumnIndex("hard3")));
            champion.setCounterHard4(counterCursor.getString(counterCursor.getColumnIndex("hard4")));
            champion.setCounterHard5(counterCursor.getString(counterCursor.getColumnIndex("hard5")));
            champion.setCounterEasy1(counterCursor.getString(counterCursor.getColumnIndex("easy1")));
            champion.setCounterEasy2(counterCursor.getString(counterCursor.getColumnIndex("easy2")));
            champion.setCounterEasy3(counterCursor.getString(counterCursor.getColumnIndex("easy3")));
            champion.setCounterEasy4(counterCursor.getString(counterCursor.getColumnIndex("easy4")));
            champion.setCounterEasy5(counterCursor.getString(counterCursor.getColumnIndex("easy5")));
        }
        counterCursor.close();
    }

    /** 保留到小數點後一位 **/
    public String resize(String str)
    {
        // Truncates rather than rounds after the first decimal digit: "345.67" has its dot at
        // index 3 and becomes substring(0, 5) = "345.6". "575" has no dot and "12." has no digit
        // after its dot, so both come back unchanged. The argument must not be null.
        int indexOfDot = str.indexOf(".");

        if (indexOfDot == -1)
            return str;

        if (str.length() < indexOfDot + 2)
            return str;

        return str.substring(0, indexOfDot + 2);
    }

    /** 取得英雄資訊 **/
    public Champion getChampion()
    {
        // Returns the internal object itself, so changes made by the caller show up in this
        // manager.
        return champion;
    }
}
