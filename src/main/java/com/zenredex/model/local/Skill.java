/*
 * Holds one champion skill's data with plain accessors and no logic; being Serializable, it can be
 * serialized inside a Champion's skill list.
 */
package com.zenredex.model.local;

import java.io.Serializable;

/**
 * One champion skill; iconPath is a drawable name.
 */
public class Skill implements Serializable {
    private String name;
    private String effect;
    /**
     * Cooldown, cost and range are display text and are never parsed here, so whatever format the
     * source gives is kept as it is.
     */
    private String coolDown;
    private String cost;
    private String range;
    private String hotKey;
    private String videoPath;
    /**
     * Only a name: turning it into a drawable needs a lookup by name, which gives 0 when no
     * drawable matches.
     */
    private String iconPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getCoolDown() {
        return coolDown;
    }

    public void setCoolDown(String coolDown) {
        this.coolDown = coolDown;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getHotKey() {
        return hotKey;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
