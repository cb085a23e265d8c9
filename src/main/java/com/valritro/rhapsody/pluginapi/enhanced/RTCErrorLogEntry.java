/*
 * Package-private fields of one log entry, which RTCErrorLog fills while parsing.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

public class RTCErrorLogEntry {
  int number;
  long id = 0;
  String message;
  TSeverity severity;
  TCriticality criticality;
  String module;
  String function;
  String line;
  String file;
  TVisibility visibility;
}
