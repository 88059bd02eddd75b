package com.zenredex.model.local;

import java.io.Serializable;

/**
 * A row of the item category menu; tag is a comma-bounded list of item tags.
 */
public class ItemCategory implements Serializable {
    private String name;
    private int image;
    private String tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
