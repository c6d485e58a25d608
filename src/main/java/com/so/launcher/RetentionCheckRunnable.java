/*
 * Periodic check for one-day and seven-day retention milestones. It reads the first-run day and
 * hour from preferences, computes the hours elapsed, and sets each unsent flag once its threshold
 * is reached. It then posts launcher.retentionCheck on the retention handler three hours later.
 */
package com.so.launcher;

import java.util.Calendar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class RetentionCheckRunnable implements Runnable {
        public final void run()
        {
            Calendar calendar = Calendar.getInstance();
            Launcher launcher1 = launcher;
            String s = LauncherPreferences.getFirstRunDayAndHour(launcher1);
            if(s != null && !s.isEmpty())
            {
                boolean flag = LauncherPreferences.isOnedayRetentionSent(launcher1);
                boolean flag1 = LauncherPreferences.isSevendayRetentionSent(launcher1);
                // Parsing runs only while at least one flag is still unsent; once both are set,
                // each run only reschedules.
                if(!flag || !flag1)
                {
                    // stored as "dayOfYear;hourOfDay;tag"
                    String as[] = s.split(";");
                    // A value with the wrong field count or an empty field skips the milestones
                    // for this round without error.
                    if(as.length == 3)
                    {
                        String s1 = as[0];
                        if(s1 != null && !s1.isEmpty())
                        {
                            String s2 = as[1];
                            if(s2 != null && !s2.isEmpty())
                            {
                                String s3 = as[2];
                                if(s3 != null && !s3.isEmpty())
                                {
                                    int i = Integer.parseInt(as[0]);
                                    int j = Integer.parseInt(as[1]);
                                    // Calendar field 6 is DAY_OF_YEAR and field 11, read below, is
                                    // HOUR_OF_DAY, matching the stored day and hour.
                                    int k = calendar.get(6);
                                    // Year wrap: first run on day 360 and now day 5 gives 5 + 365
                                    // - 360 = 10 days (5 + 366 - 360 = 11 after a leap year).
                                    if(k - i < 0)
                                    {
                                        Calendar lastYear = (Calendar) calendar.clone();
                                        // Field 1 is YEAR; stepping the clone back one year lets
                                        // getActualMaximum return that year's length, 365 or 366.
                                        lastYear.add(1, -1);
                                        k += lastYear.getActualMaximum(6);
                                    }
                                    // hours elapsed since the first run
                                    int l = 24 * (k - i) + calendar.get(11) - j;
                                    // Example: first run on day 100 at hour 20 and now day 101 at
                                    // hour 19 gives 24 + 19 - 20 = 23 hours, so no flag is set; an
                                    // hour later gives 24 and the one-day flag is written.
                                    if(!flag && l >= 24)
                                    {
                                        LauncherPreferences.setOnedayRetentionSent(launcher1, Boolean.valueOf(true));
                                        (new StringBuilder()).append(as[2]).append("__1");
                                    }
                                    if(!flag1 && l >= 168)
                                    {
                                        LauncherPreferences.setSevendayRetentionSent(launcher1, Boolean.valueOf(true));
                                        (new StringBuilder()).append(as[2]).append("__7");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 10800000 ms is three hours; the next check is posted even when nothing was parsed.
            launcher.retentionHandler.postDelayed(launcher.retentionCheck, 10800000L);
        }
    
        RetentionCheckRunnable(Launcher launcher1)
        {
            launcher = launcher1;
        }
    
        final Launcher launcher;
    }
