/*
 * Holds one rune's data with plain accessors and no logic; being Serializable, it can be put whole
 * into an Intent extra or a Bundle.
 */
package com.zenredex.model.local;

import java.io.Serializable;

/**
 * A rune; type is its tree (0 to 4), tier its row; the images are drawable resource ids.
 */
public class Perk implements Serializable {
    private String id;
    /**
     * type, tier and number are all text, so comparing them as strings puts "10" before "2"; code
     * that sorts or groups by them has to parse them first.
     */
    private String type;
    private String tier;
    private String number;
    private String name;
    private String description;
    /**
     * image and darkImage are two separate resource ids, each 0 until set; nothing here chooses
     * between them.
     */
    private int image;
    private int darkImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getDarkImage() {
        return darkImage;
    }

    public void setDarkImage(int darkImage) {
        this.darkImage = darkImage;
    }
}
