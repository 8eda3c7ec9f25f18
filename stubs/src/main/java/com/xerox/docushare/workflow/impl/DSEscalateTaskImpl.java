// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSEscalateTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskState;

public class DSEscalateTaskImpl extends DSTaskImpl implements DSEscalateTask {
	private long delay;
	private DSTask target;

	public void setDelay(long milliseconds) {
		delay = milliseconds;
	}

	public void setTarget(DSTask target) {
		this.target = target;
	}

	/** After the delay: completes if the target still waits, else ends passing on nothing. */
	protected void begin() {
		workflow.later(delay, () -> {
			if (target.getState() == DSTaskState.ACTIVE) {
				workflow.complete(this);
			} else {
				state = DSTaskState.ENDED;
			}
		});
	}
}
