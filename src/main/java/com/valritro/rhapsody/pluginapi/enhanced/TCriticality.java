/*
 * Maps the criticality text of a parsed log entry to LOW, MEDIUM, HIGH or UNKNOWN, and offers
 * ready-made EnumSet filters over these values.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import java.util.EnumSet;

public enum TCriticality {
  LOW,
  MEDIUM,
  HIGH,
  UNKNOWN;
  
  /**
   * Only All includes UNKNOWN, so entries whose text matched no level pass just this filter.
   */
  public static final EnumSet<TCriticality> All = EnumSet.allOf(TCriticality.class);
  public static final EnumSet<TCriticality> HighAndMedium = EnumSet.of(HIGH, MEDIUM);
  public static final EnumSet<TCriticality> HIGHOnly = EnumSet.of(HIGH);
  public static final EnumSet<TCriticality> MediumOnly = EnumSet.of(MEDIUM);
  public static final EnumSet<TCriticality> LowOnly = EnumSet.of(LOW);
  
  /**
   * Compares case-insensitively against the constant's name or one alternate literal per level;
   * any other text yields UNKNOWN, and a null s throws NullPointerException.
   */
  public static TCriticality getCriticality(String s) {
    // The locale is static state set by RTCErrorLog's String constructor; when it is not JA,
    // including null, the second branch runs.
    if(RTCErrorLog.getLocale() == TLocale.JA) {
        if (s.compareToIgnoreCase(LOW.toString()) == 0 || s.compareToIgnoreCase("\u00e4\u00bd\u017d") == 0) {
          return LOW;
        } else if (s.compareToIgnoreCase(MEDIUM.toString()) == 0 || s.compareToIgnoreCase("\u00e4\u00b8\u00ad") == 0) {
          return MEDIUM;
        } else if (s.compareToIgnoreCase(HIGH.toString()) == 0 || s.compareToIgnoreCase("\u00e9\u00ab\u02dc") == 0) {
          return HIGH;
        } else {
          return UNKNOWN;
        }
    } else {
        if (s.compareToIgnoreCase(LOW.toString()) == 0 || s.compareToIgnoreCase("\u00e4\u00bd\u017d") == 0) {
          return LOW;
        } else if (s.compareToIgnoreCase(MEDIUM.toString()) == 0 || s.compareToIgnoreCase("\u00e4\u00b8\u00ad") == 0) {
          return MEDIUM;
        } else if (s.compareToIgnoreCase(HIGH.toString()) == 0 || s.compareToIgnoreCase("\u00e9\u00ab\u02dc") == 0) {
          return HIGH;
        } else {
          return UNKNOWN;
        }
    }
  }
}
