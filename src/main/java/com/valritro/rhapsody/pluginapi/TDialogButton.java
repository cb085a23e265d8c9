package com.valritro.rhapsody.pluginapi;

/**
 * Types of button in GUI dialog
 */
public enum TDialogButton
{
    /** OK Button (or YES Button), value: <b>1</b> */
    OK       () { public Integer value() { return 1;} public String toString() { return value().toString(); } 	},

    /** CANCEL Button (or NO Button), value: <b>2</b> */
    CANCEL   () { public Integer value() { return 2;} public String toString() { return value().toString(); } 	};
}
