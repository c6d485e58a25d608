/*
 * Plain pair of a numeric slot type and its label, both set in the constructor.
 */
package com.so.ad;

public final class AdSlotInfo {
   String label;
   int type;

   public AdSlotInfo(int type, String label) {
      this.type = type;
      this.label = label;
   }
}
