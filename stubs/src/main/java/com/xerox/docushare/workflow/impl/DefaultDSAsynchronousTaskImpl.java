// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DefaultDSAsynchronousTask;

public class DefaultDSAsynchronousTaskImpl extends DSTaskImpl implements DefaultDSAsynchronousTask {

	/** Stays ACTIVE until its resource answers through setDone. */
	protected void begin() {
	}
}
