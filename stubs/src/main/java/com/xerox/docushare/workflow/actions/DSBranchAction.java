// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.actions;

import com.xerox.docushare.workflow.DSTask;

/** Chooses a branch task's true or false target. */
public interface DSBranchAction {

	boolean evaluate(DSTask task);
}
