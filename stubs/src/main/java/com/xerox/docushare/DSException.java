// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DSException extends Exception {

	public DSException(int code, String message) {
		super(message);
	}

	public String getFullStackTraceString() {
		StringWriter text = new StringWriter();
		printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
