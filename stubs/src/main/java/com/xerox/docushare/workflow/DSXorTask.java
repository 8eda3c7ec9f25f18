// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Completes as soon as any of its predecessors has. */
public interface DSXorTask extends DSTask {
}
