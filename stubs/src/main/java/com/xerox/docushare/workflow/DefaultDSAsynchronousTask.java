// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Waits, ACTIVE, until its resource answers and calls setDone. */
public interface DefaultDSAsynchronousTask extends DSTask {
}
