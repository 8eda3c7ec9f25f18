// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSXorTask;

public class DSXorTaskImpl extends DSTaskImpl implements DSXorTask {

	protected void begin() {
		workflow.complete(this);
	}
}
