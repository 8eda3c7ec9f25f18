// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;

import java.util.ArrayList;

public interface DSWorkflow {

	String getName();

	Object getAttribute(String name) throws DSException;

	void setAttribute(String name, Object value) throws DSException;

	void setDocument(String name, DSHandle document) throws DSException;

	/** The handles, as text, of the documents the workflow routes. */
	ArrayList<String> getDocuments() throws DSException;

	DSTask getRootTask() throws DSException;

	/** Every task, the root first. */
	DSTask[] getTasks() throws DSException;

	DSTask getScopedTask(int scopeId) throws DSException;

	DSWorkflowID getDSWorkflowID();
}
