/*
 * Serializable holder for one summoner spell: image is a drawable resource id, mode a list of mode
 * names, and the rest text.
 */
package com.zenredex.model.local;

import java.io.Serializable;
import java.util.List;

public class Spell implements Serializable {
    public String id;
    public String name;
    public int image;
    public String desc;
    public String cooldown;
    public String level;
    public String range;
    public List<String> mode;
}
