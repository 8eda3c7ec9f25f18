// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSHandle;

/** Waits, ACTIVE, until its recipient answers and calls setDone. */
public interface DSRoutingTask extends DSTask {

	void setType(String type);

	void setRecipient(DSHandle recipient);
}
