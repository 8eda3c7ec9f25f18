// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

public class DSAclEntry {
	public DSHandle principal;
	public int permissions;

	public DSAclEntry(DSHandle principal, int permissions) {
		this.principal = principal;
		this.permissions = permissions;
	}

	public String toString() {
		return principal + ":" + permissions;
	}
}
