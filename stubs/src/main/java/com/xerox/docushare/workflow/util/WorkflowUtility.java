// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.util;

import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.impl.DSWorkflowImpl;

public class WorkflowUtility {

	/** The session that the workflow was made in. */
	public static DSSession getDSSession(DSWorkflow workflow) {
		return ((DSWorkflowImpl) workflow).getSession();
	}
}
