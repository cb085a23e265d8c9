/*
 * Lists the kinds of test case, each overriding toString to give a spaced display label, such as
 * "SD TestCase", instead of the constant name.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

public enum TTestCaseKind
{
	SD_TESTCASE {
		@Override
		public String toString() {
			return "SD TestCase";
		}
	},

	CODE_TESTCASE {
		@Override
		public String toString() {
			return "Code TestCase";
		}
	},

	FLOWCHART_TESTCASE {
		@Override
		public String toString() {
			return "Flowchart TestCase";
		}
	},
	STATECHART_TESTCASE {
		@Override
		public String toString() {
			return "Statechart TestCase";
		}
	},

}
