/*
 * Holds static tables shared by the ad code: parallel arrays of three source names, three string
 * resource ids and three drawable resource ids, plus a small priority table and a one-entry id
 * list.
 */
package com.so.ad;

import com.so.launcher.R;

public final class AdConstants {
   public static final int[][] priorityTable = {{1, 2, 3}, {1, 3, 3}, {2, 0, 3}};
   public static final String[] sourceNames = {"so_ad_first", "so_ad_second", "so_ad_third"};
   public static final int[] sourceNameResIds = {R.string.kk_sms_title, R.string.kk_dialer_title, R.string.kk_contacts_title};
   public static final int[] sourceIconResIds = {R.drawable.picks_kk_sms, R.drawable.picks_kk_dialer, R.drawable.picks_contacts};
   public static final int[] specialIds = {8082};
}
