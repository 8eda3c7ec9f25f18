// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;
import com.xerox.docushare.event.DSEventObj;

/** Hears the repository's events through the task that registered it. */
public interface DSEventCallback {

	void processEvent(DSTask task, DSEventObj event) throws DSException;
}
