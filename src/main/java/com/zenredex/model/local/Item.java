/*
 * Holds one item's data with plain accessors and adds a comparator that reads the price as a
 * number.
 */
package com.zenredex.model.local;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * An item of the item grid; image is a drawable resource id.
 */
public class Item implements Serializable {
    /** Orders items by total gold, cheapest first. */
    public static final Comparator<Item> itemPriceComparator = new Comparator<Item>() {
        @Override
        public int compare(Item a, Item b) {
            // totalGold is text, so each comparison parses both values: "300" sorts before "1100",
            // where string order would put "1100" first. Integer.compare avoids the overflow a
            // subtraction could hit. A null or non-numeric price throws NumberFormatException and
            // ends the sort.
            return Integer.compare(Integer.parseInt(a.totalGold), Integer.parseInt(b.totalGold));
        }
    };

    private String id;
    private String name;
    private int image;
    /**
     * Stored as text; the comparator above parses it on every comparison.
     */
    private String totalGold;
    private List<String> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(String totalGold) {
        this.totalGold = totalGold;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
