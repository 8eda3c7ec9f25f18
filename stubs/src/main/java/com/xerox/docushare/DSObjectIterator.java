// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

import java.util.List;

public class DSObjectIterator {
	private final List<? extends DSObject> objects;
	private int next;

	public DSObjectIterator(List<? extends DSObject> objects) {
		this.objects = objects;
	}

	public int size() {
		return objects.size();
	}

	public boolean hasNext() {
		return next < objects.size();
	}

	public Object next() {
		return nextObject();
	}

	public DSObject nextObject() {
		return objects.get(next++);
	}
}
