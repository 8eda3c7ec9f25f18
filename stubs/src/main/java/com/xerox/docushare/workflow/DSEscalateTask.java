// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** After its delay, completes if its target still waits, else ends. */
public interface DSEscalateTask extends DSTask {

	void setDelay(long milliseconds);

	void setTarget(DSTask target);
}
