// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Chooses a multi-branch task's option through DSSyncMultiBranchTask.setSelectedBranch. */
public interface DSMultiBranchCallback {

	void evaluate(DSTask task);
}
