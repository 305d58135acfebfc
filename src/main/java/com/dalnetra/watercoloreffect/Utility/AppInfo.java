package com.dalnetra.watercoloreffect.Utility;

/**
 * The app's name and maker for the share caption, and the folder that saved pictures go to.
 */
public class AppInfo {
    public static final String name = "Water Color Effect";
    public static final String developer = "Dalnetra";
    public static final String folderName = "WaterColorEffect";
}
