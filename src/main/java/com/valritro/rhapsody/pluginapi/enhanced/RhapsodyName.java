/*
 * Splits a qualified name into a linked chain of segments, each holding its own text, the
 * delimiter that follows it and the rest of the name. The constructor builds the chain
 * recursively, getFullName rebuilds the string from it, and removeLastSegment trims the tail in
 * place.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;

/**
 * Helper class to parse Rhapsody type names. The names can be separated
 * by . ("period") or :: ("doublecolon").
 *
 * Examples: MSC::MSC1::Config1::document::message1 ABC.PackABC.ValABC
 *       
 */
public class RhapsodyName {
    
  public enum TDelimiter {
    period {
      @Override public String toString() {return ".";}
    },
    doublecolon {
      @Override public String toString() {return "::";}
    }
  }
  
  /**
   * An input ending in a delimiter, such as "A.", leaves an empty remainder that still becomes a
   * final empty segment; a null argument throws NullPointerException.
   */
  public RhapsodyName(String sQualifiedName) throws APIException {
    m_sName = RhapsodyName.getFirstSegment(sQualifiedName);
    sQualifiedName = sQualifiedName.substring(m_sName.length());
    if(sQualifiedName.length() > 0) {
      if(sQualifiedName.startsWith(TDelimiter.period.toString())) {
        sQualifiedName = sQualifiedName.substring(TDelimiter.period.toString().length());
        m_trailingDelimiter = TDelimiter.period;
      }
      else if(sQualifiedName.startsWith(TDelimiter.doublecolon.toString())) {
        sQualifiedName = sQualifiedName.substring(TDelimiter.doublecolon.toString().length());
        m_trailingDelimiter = TDelimiter.doublecolon;
      }
      else {
        throw new APIException("Corrupt name.");
      }
      m_trailingName = new RhapsodyName(sQualifiedName);
    }
  }

  public String getFirstSegment() {
    return m_sName;
  }
  public boolean isSimpleName() {
    return m_trailingName == null;
  }

  /**
   * A period anywhere takes precedence over "::", so "A::B.C" splits into "A::B" and "C"; with
   * neither delimiter present the whole string is returned.
   */
  public static String getFirstSegment(String sName) {
    int nIndex = sName.indexOf(TDelimiter.period.toString());
    if(nIndex == -1) {
      nIndex = sName.indexOf(TDelimiter.doublecolon.toString());
    }
    
    if(nIndex == -1) {
      return sName;
    }
    
    return sName.substring(0, nIndex);
  }
  
  public static boolean isSimpleName(String sName) {
    return !(sName.contains(TDelimiter.period.toString()) || sName.contains(TDelimiter.doublecolon.toString()));
  }
  
  public TDelimiter getNextDelimiter() {
    return m_trailingDelimiter;
  }
  
  public RhapsodyName getNextSegment() {
    return m_trailingName;
  }

  private TDelimiter m_trailingDelimiter = null;
  private RhapsodyName m_trailingName = null;
  private String m_sName = null;

  public String getFullName() {
    String s = m_sName;
    if(m_trailingName != null) {
      // String concatenation calls the delimiter's toString, so "." or "::" is emitted between
      // segments.
      s += m_trailingDelimiter + m_trailingName.getFullName();
    }
    return s;
  }

  /**
   * Drops the final segment by walking to the node just before it; on a simple name nothing
   * changes.
   */
  public void removeLastSegment() {
    if(m_trailingName != null) {
      if(m_trailingName.isSimpleName()) {
        m_trailingName = null;
      }
      else {
        m_trailingName.removeLastSegment();
      }
    }
  }
}
