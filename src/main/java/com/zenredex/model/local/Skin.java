/*
 * Holds one skin's data with plain accessors and no logic; being Serializable, it can be
 * serialized inside a Champion's skin list.
 */
package com.zenredex.model.local;

import java.io.Serializable;

/**
 * One champion skin; portraitPath is a drawable name, portraitUrlPath the splash address.
 */
public class Skin implements Serializable {
    private String displayName;
    /**
     * The two portrait fields are independent: setting one does not fill the other, and nothing
     * here checks that either one resolves.
     */
    private String portraitPath;
    private String portraitUrlPath;
    private String spotlight;
    private String rp;
    private String ip;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public String getPortraitUrlPath() {
        return portraitUrlPath;
    }

    public void setPortraitUrlPath(String portraitUrlPath) {
        this.portraitUrlPath = portraitUrlPath;
    }

    public String getSpotlight() {
        return spotlight;
    }

    public void setSpotlight(String spotlight) {
        this.spotlight = spotlight;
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
}
