/*
 * Holds one champion's data, with a getter and a setter for each field and no logic of its own, so
 * nothing is checked, trimmed or defaulted beyond Java's zero and null. Because it is
 * Serializable, a whole champion can be written into an Intent extra or a Bundle. That succeeds
 * only while its list objects and their elements can be serialized too; Skill and Skin both
 * implement Serializable.
 */
package com.zenredex.model.local;

import java.io.Serializable;
import java.util.List;

/**
 * A champion as the list and detail pages show it; image is a drawable resource id.
 */
public class Champion implements Serializable {
    private String id;
    private String key;
    private String fileName;
    private String name;
    private String subName;
    /**
     * A text reference kept apart from image, which holds a resolved resource id; nothing here
     * keeps the two in step.
     */
    private String icon;
    /**
     * Stays 0 until set, which is the same value getIdentifier returns when no drawable has the
     * looked-up name.
     */
    private int image;
    private String date;
    private String rp;
    private String ip;
    /**
     * tag is one string and tags a list; each is set on its own and neither is derived from the
     * other, so a builder that fills only one leaves the other null.
     */
    private String tag;
    private List<String> tags;
    /**
     * Only a path string; nothing here checks that the file exists.
     */
    private String selectSoundPath;
    private String tips;
    private String opponentTips;
    private String lore;
    /**
     * The base stats from here through attackSpeed are held as text exactly as given, so any
     * comparison or arithmetic must parse them first, and a value never set stays null.
     */
    private String healthBase;
    private String attackBase;
    private String magicResistBase;
    private String healthRegenBase;
    private String manaRegenBase;
    private String manaBase;
    private String armorBase;
    private String range;
    private String moveSpeed;
    private String attackSpeed;
    /**
     * The four bar values are ints that read 0 when unset; no range is enforced here.
     */
    private int statBar1;
    private int statBar2;
    private int statBar3;
    private int statBar4;
    private String spotlight;
    /**
     * Both lists are held by reference: the getters return the stored list itself, so changes made
     * through them change this champion.
     */
    private List<Skill> skillList;
    private List<Skin> skinList;
    /**
     * Five fixed slots per side instead of a list, so code that wants every hard or easy counter
     * must read five getters, and an unfilled slot is null.
     */
    private String counterHard1;
    private String counterHard2;
    private String counterHard3;
    private String counterHard4;
    private String counterHard5;
    private String counterEasy1;
    private String counterEasy2;
    private String counterEasy3;
    private String counterEasy4;
    private String counterEasy5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSelectSoundPath() {
        return selectSoundPath;
    }

    public void setSelectSoundPath(String selectSoundPath) {
        this.selectSoundPath = selectSoundPath;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getOpponentTips() {
        return opponentTips;
    }

    public void setOpponentTips(String opponentTips) {
        this.opponentTips = opponentTips;
    }

    public String getLore() {
        return lore;
    }

    public void setLore(String lore) {
        this.lore = lore;
    }

    public String getHealthBase() {
        return healthBase;
    }

    public void setHealthBase(String healthBase) {
        this.healthBase = healthBase;
    }

    public String getAttackBase() {
        return attackBase;
    }

    public void setAttackBase(String attackBase) {
        this.attackBase = attackBase;
    }

    public String getMagicResistBase() {
        return magicResistBase;
    }

    public void setMagicResistBase(String magicResistBase) {
        this.magicResistBase = magicResistBase;
    }

    public String getHealthRegenBase() {
        return healthRegenBase;
    }

    public void setHealthRegenBase(String healthRegenBase) {
        this.healthRegenBase = healthRegenBase;
    }

    public String getManaRegenBase() {
        return manaRegenBase;
    }

    public void setManaRegenBase(String manaRegenBase) {
        this.manaRegenBase = manaRegenBase;
    }

    public String getManaBase() {
        return manaBase;
    }

    public void setManaBase(String manaBase) {
        this.manaBase = manaBase;
    }

    public String getArmorBase() {
        return armorBase;
    }

    public void setArmorBase(String armorBase) {
        this.armorBase = armorBase;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getMoveSpeed() {
        return moveSpeed;
    }

    public void setMoveSpeed(String moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public String getAttackSpeed() {
        return attackSpeed;
    }

    public void setAttackSpeed(String attackSpeed) {
        this.attackSpeed = attackSpeed;
    }

    public int getStatBar1() {
        return statBar1;
    }

    public void setStatBar1(int statBar1) {
        this.statBar1 = statBar1;
    }

    public int getStatBar2() {
        return statBar2;
    }

    public void setStatBar2(int statBar2) {
        this.statBar2 = statBar2;
    }

    public int getStatBar3() {
        return statBar3;
    }

    public void setStatBar3(int statBar3) {
        this.statBar3 = statBar3;
    }

    public int getStatBar4() {
        return statBar4;
    }

    public void setStatBar4(int statBar4) {
        this.statBar4 = statBar4;
    }

    public String getSpotlight() {
        return spotlight;
    }

    public void setSpotlight(String spotlight) {
        this.spotlight = spotlight;
    }

    public List<Skill> getSkillList() {
        return skillList;
    }

    /**
     * Keeps the caller's list as it is, so later changes the caller makes to that list show up
     * here.
     */
    public void setSkillList(List<Skill> skillList) {
        this.skillList = skillList;
    }

    public List<Skin> getSkinList() {
        return skinList;
    }

    public void setSkinList(List<Skin> skinList) {
        this.skinList = skinList;
    }

    public String getCounterHard1() {
        return counterHard1;
    }

    public void setCounterHard1(String counterHard1) {
        this.counterHard1 = counterHard1;
    }

    public String getCounterHard2() {
        return counterHard2;
    }

    public void setCounterHard2(String counterHard2) {
        this.counterHard2 = counterHard2;
    }

    public String getCounterHard3() {
        return counterHard3;
    }

    public void setCounterHard3(String counterHard3) {
        this.counterHard3 = counterHard3;
    }

    public String getCounterHard4() {
        return counterHard4;
    }

    public void setCounterHard4(String counterHard4) {
        this.counterHard4 = counterHard4;
    }

    public String getCounterHard5() {
        return counterHard5;
    }

    public void setCounterHard5(String counterHard5) {
        this.counterHard5 = counterHard5;
    }

    public String getCounterEasy1() {
        return counterEasy1;
    }

    public void setCounterEasy1(String counterEasy1) {
        this.counterEasy1 = counterEasy1;
    }

    public String getCounterEasy2() {
        return counterEasy2;
    }

    public void setCounterEasy2(String counterEasy2) {
        this.counterEasy2 = counterEasy2;
    }

    public String getCounterEasy3() {
        return counterEasy3;
    }

    public void setCounterEasy3(String counterEasy3) {
        this.counterEasy3 = counterEasy3;
    }

    public String getCounterEasy4() {
        return counterEasy4;
    }

    public void setCounterEasy4(String counterEasy4) {
        this.counterEasy4 = counterEasy4;
    }

    public String getCounterEasy5() {
        return counterEasy5;
    }

    public void setCounterEasy5(String counterEasy5) {
        this.counterEasy5 = counterEasy5;
    }
}
