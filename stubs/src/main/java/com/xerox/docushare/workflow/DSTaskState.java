// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

public enum DSTaskState {
	NOT_STARTED, ACTIVE, DONE, FAILED, ENDED
}
