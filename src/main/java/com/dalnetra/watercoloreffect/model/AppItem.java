package com.dalnetra.watercoloreffect.model;

/**
 * One app of the exit screen's grid: its name, the URL of its icon and the link a tap opens.
 */
public class AppItem {
    public final String name;
    public final String iconUrl;
    public final String link;

    public AppItem(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }
}
