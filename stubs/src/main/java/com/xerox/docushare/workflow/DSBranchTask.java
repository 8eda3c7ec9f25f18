// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Runs the DSBranchCallback or DSBranchAction that its callback names and starts the target it chose. */
public interface DSBranchTask extends DSTask {

	void setDSBranchCallback(String className);

	void setTrueTargetId(int id);

	void setFalseTargetId(int id);
}
