// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;

/** The class a synchronous task runs: initialize, perform and done, or exception when one of them throws. */
public interface DSTaskCallback {

	void initialize(DSTask task) throws DSException;

	void perform(DSTask task) throws DSException;

	void exception(DSTask task) throws DSException;

	void done(DSTask task);
}
