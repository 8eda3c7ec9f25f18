// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Completes after its delay. */
public interface DSDelayTask extends DSTask {

	void setDelay(long milliseconds);
}
