// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.workflow.DSRoutingTask;

public class DSRoutingTaskImpl extends DSTaskImpl implements DSRoutingTask {
	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public void setRecipient(DSHandle recipient) {
		resource = recipient;
	}

	/** Stays ACTIVE until its recipient answers through setDone. */
	protected void begin() {
	}
}
