// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Completes once all its predecessors have. */
public interface DSAndTask extends DSTask {
}
