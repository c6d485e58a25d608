package com.so.launcher;

/**
 * One saved game-folder offer (preference kk_ad_game_N: six fields joined by ";;").
 */
public class AdInfo {
    public boolean isEmpty;
    public String packageName;
    public String downloadUrl;
    public String lowerTitle;
    public String description;
    public String title;
    public String saveTime;
}
