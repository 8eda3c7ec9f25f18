// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSTaskCallback;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.actions.DSAction;

public class DefaultDSSynchronousTaskImpl extends DSTaskImpl implements DefaultDSSynchronousTask {
	private String callback;

	public void setDSTaskCallback(String className) {
		callback = className;
	}

	/** The class name of the task's callback. */
	public String getDSTaskCallback() {
		return callback;
	}

	/** Runs the callback: a DSAction gets initialize, preActivate, perform, done; a DSTaskCallback all but preActivate. */
	protected void begin() {
		Object instance = null;
		try {
			if (callback != null) {
				instance = load(callback);
				if (instance instanceof DSAction) {
					DSAction action = (DSAction) instance;
					action.initialize(this);
					action.preActivate(this);
					action.perform(this);
					action.done(this);
				} else {
					DSTaskCallback taskCallback = (DSTaskCallback) instance;
					taskCallback.initialize(this);
					taskCallback.perform(this);
					taskCallback.done(this);
				}
			}
		} catch (Exception e) {
			fail(instance, e);
			return;
		}
		workflow.complete(this);
	}
}
