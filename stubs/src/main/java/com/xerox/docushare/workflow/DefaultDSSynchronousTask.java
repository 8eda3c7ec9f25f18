// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Runs the DSTaskCallback or DSAction that its callback names, then completes. */
public interface DefaultDSSynchronousTask extends DSTask {

	void setDSTaskCallback(String className);
}
