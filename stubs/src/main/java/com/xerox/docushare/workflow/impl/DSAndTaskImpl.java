// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSAndTask;

public class DSAndTaskImpl extends DSTaskImpl implements DSAndTask {

	protected void begin() {
		workflow.complete(this);
	}
}
