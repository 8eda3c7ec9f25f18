// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSLoopTask;

public class DSLoopTaskImpl extends DSTaskImpl implements DSLoopTask {
	private int target;

	public void setTarget(int id) {
		target = id;
	}

	protected void begin() {
		workflow.newPass();
		workflow.start(workflow.task(target));
	}
}
