// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSBranchTask;
import com.xerox.docushare.workflow.actions.DSBranchAction;

import java.util.List;

public class DSBranchTaskImpl extends DSTaskImpl implements DSBranchTask {
	private String callback;
	private int trueTarget;
	private int falseTarget;

	public void setDSBranchCallback(String className) {
		callback = className;
	}

	public void setTrueTargetId(int id) {
		trueTarget = id;
	}

	public void setFalseTargetId(int id) {
		falseTarget = id;
	}

	List<Integer> targets() {
		return List.of(trueTarget, falseTarget);
	}

	protected void begin() {
		Object instance = null;
		boolean result;
		try {
			instance = load(callback);
			result = instance instanceof DSBranchAction ? ((DSBranchAction) instance).evaluate(this)
					: ((DSBranchCallback) instance).evaluate(this);
		} catch (Exception e) {
			fail(instance, e);
			return;
		}
		workflow.choose(this, result ? trueTarget : falseTarget);
	}
}
