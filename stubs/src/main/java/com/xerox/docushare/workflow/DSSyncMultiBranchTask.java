// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Runs the DSMultiBranchCallback or DSMultiBranchAction that its callback names and starts the option it chose. */
public interface DSSyncMultiBranchTask extends DSTask {

	void setDSMultiBranchCallback(String className);

	void insertBranchOption(int id, int index);

	void setSelectedBranch(int index);
}
