// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.actions;

import com.xerox.docushare.workflow.DSTask;

/** Chooses a multi-branch task's option by its index. */
public interface DSMultiBranchAction {

	int evaluate(DSTask task);
}
