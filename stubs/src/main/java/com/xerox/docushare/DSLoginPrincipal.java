// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

/** An object that can log in and own objects. */
public abstract class DSLoginPrincipal extends DSObject {

	protected DSLoginPrincipal(DSSession session, DSHandle handle) {
		super(session, handle);
	}
}
