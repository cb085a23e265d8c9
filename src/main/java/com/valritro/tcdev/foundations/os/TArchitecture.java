/*
 * Maps architecture names to constants that each carry a bit-size string, which is empty for
 * UNKNOWN.
 */
package com.valritro.tcdev.foundations.os;

/**
 * Enumeration type for possible architectures.
 */
public enum TArchitecture {
  ARCH32("x32", "32"),
  ARCH64("x64", "64"),
  UNKNOWN("unknown", "");

  private final String name;
  private final String bitSize;

  /**
   * Matches case-insensitively against toString, which returns the name field, so "X64" yields
   * ARCH64; null returns null, and any other text returns UNKNOWN.
   */
  public static TArchitecture getTArchitecture(final String arch) {
    if (arch == null) return null;
    if (arch.compareToIgnoreCase(ARCH32.toString()) == 0)
      return ARCH32;
    if (arch.compareToIgnoreCase(ARCH64.toString()) == 0)
      return ARCH64;
    return UNKNOWN;
  }

  TArchitecture(String s, String sBitSize) {
    name = s;
    bitSize = sBitSize;
  }

  public String getBitSize() {
    return bitSize;
  }

  @Override
  public String toString() {
    return name;
  }
}
