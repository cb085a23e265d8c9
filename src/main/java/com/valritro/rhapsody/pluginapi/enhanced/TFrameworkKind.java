/*
 * Names four framework kinds as bare constants carrying no data.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

public enum TFrameworkKind {
    OXF, SXF, MXF, SMXF;
}
