// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSMultiBranchCallback;
import com.xerox.docushare.workflow.DSSyncMultiBranchTask;
import com.xerox.docushare.workflow.actions.DSMultiBranchAction;

import java.util.ArrayList;
import java.util.List;

public class DSSyncMultiBranchTaskImpl extends DSTaskImpl implements DSSyncMultiBranchTask {
	private final List<Integer> options = new ArrayList<>();
	private String callback;
	private int selected;

	public void setDSMultiBranchCallback(String className) {
		callback = className;
	}

	public void insertBranchOption(int id, int index) {
		options.add(index, id);
	}

	public void setSelectedBranch(int index) {
		selected = index;
	}

	List<Integer> targets() {
		return options;
	}

	/** A DSMultiBranchCallback chooses through setSelectedBranch, a DSMultiBranchAction by what it returns. */
	protected void begin() {
		Object instance = null;
		int target;
		try {
			instance = load(callback);
			if (instance instanceof DSMultiBranchAction) {
				selected = ((DSMultiBranchAction) instance).evaluate(this);
			} else {
				((DSMultiBranchCallback) instance).evaluate(this);
			}
			target = options.get(selected);
		} catch (Exception e) {
			fail(instance, e);
			return;
		}
		workflow.choose(this, target);
	}
}
