// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Begins a new pass of the workflow at its target. */
public interface DSLoopTask extends DSTask {

	void setTarget(int id);
}
