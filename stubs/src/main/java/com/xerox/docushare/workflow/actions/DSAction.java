// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.actions;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;

/** The class a synchronous task runs: initialize, preActivate, perform and done, or exception when one throws. */
public interface DSAction {

	void initialize(DSTask task) throws DSException;

	void preActivate(DSTask task);

	void exception(Exception e, DSTask task);

	void perform(DSTask task);

	void done(DSTask task);
}
