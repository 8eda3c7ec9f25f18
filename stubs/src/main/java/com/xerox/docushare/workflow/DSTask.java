// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;

import java.util.ArrayList;

/** A task of a workflow; see workflow.impl for what each kind does when it runs. */
public interface DSTask {

	DSWorkflow getWorkflow();

	Object getAttribute(String name) throws DSException;

	void setAttribute(String name, Object value) throws DSException;

	void removeAttribute(String name) throws DSException;

	/** The tasks that must complete before this one starts. */
	ArrayList<DSTask> getPredecessors() throws DSException;

	void addPredecessor(DSTask task) throws DSException;

	int getDSTaskID();

	String getName();

	void setResource(DSHandle resource) throws DSException;

	void setLocation(int x, int y) throws DSException;

	DSTaskState getState();

	/** Completes the task and passes on to its successors. */
	void setDone() throws DSException;

	boolean isRoot();
}
