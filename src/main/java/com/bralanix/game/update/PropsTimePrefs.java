/*
 * Stores when props were last given, in the "MyPref" preferences, and tells whether a new day has
 * begun since then. Days are counted as whole 86,400,000 ms periods of epoch time.
 */
package com.bralanix.game.update;

import android.content.SharedPreferences;

public class PropsTimePrefs {
 public static long getLastGivePropsTime() {
     SharedPreferences prefs = App.getInstance().getApplicationContext().getSharedPreferences("MyPref", 0);
     return prefs.getLong("LastGivePropsTime", 0);
   }

   public static void setLastGivePropsTime(long time) {
     long minTime = 170208000000L;
     // Times below this floor are raised to it before saving.
     if (time < minTime) {
         time = minTime;
     }
     SharedPreferences prefs = App.getInstance().getApplicationContext().getSharedPreferences("MyPref", 0);
     SharedPreferences.Editor editor = prefs.edit();
     editor.putLong("LastGivePropsTime", time);
     editor.commit();
   }
   
   public static Boolean isNewDay() {
       Boolean flag = false;
       long  now = System.currentTimeMillis();
       long last  = getLastGivePropsTime();
       // Compares day numbers, not elapsed time: 23:59 and then 00:01 the next UTC day gives 1, so
       // true. A never-saved time reads as 0, which also gives true.
       if ((now/(86400000)) - (last/(86400000)) >= 1) {
         flag = true;
       }
       return flag;
   }
 }
