package com.so.ad;

public final class AdConstants {
   public static final int[][] priorityTable = {{1, 2, 3}, {1, 3, 3}, {2, 0, 3}};
   /**
    * These three arrays are parallel: index i in each describes the same source.
    */
   public static final String[] sourceNames = {"so_ad_first", "so_ad_second", "so_ad_third"};
   public static final int[] sourceNameResIds = {2131231285, 2131231276, 2131231288};
   public static final int[] sourceIconResIds = {2130837769, 2130837767, 2130837768};
   public static final int[] specialIds = {8082};
}
