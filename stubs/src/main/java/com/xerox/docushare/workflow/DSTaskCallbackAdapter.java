// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;

public abstract class DSTaskCallbackAdapter implements DSTaskCallback {

	public void initialize(DSTask task) throws DSException {
	}

	public void perform(DSTask task) throws DSException {
	}

	public void exception(DSTask task) throws DSException {
	}

	public void done(DSTask task) {
	}
}
