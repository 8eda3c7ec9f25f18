// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;

/** Chooses a branch task's true or false target. */
public interface DSBranchCallback {

	boolean evaluate(DSTask task) throws DSException;
}
