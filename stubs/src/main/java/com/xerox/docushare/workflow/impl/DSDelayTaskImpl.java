// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSDelayTask;

public class DSDelayTaskImpl extends DSTaskImpl implements DSDelayTask {
	private long delay;

	public void setDelay(long milliseconds) {
		delay = milliseconds;
	}

	protected void begin() {
		workflow.later(delay, () -> workflow.complete(this));
	}
}
