// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.workflow.DSNotificationTask;

/** Prints its mail in place of sending it. */
public class DSNotificationTaskImpl extends DSTaskImpl implements DSNotificationTask {
	private String to;
	private String from;
	private String subject;
	private String message;

	public void setToEmail(String address) {
		to = address;
	}

	public void setFromEmail(String address) {
		from = address;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	protected void begin() {
		System.out.println("mail to=" + to + " from=" + from + " subject=" + subject);
		if (message != null) {
			System.out.println(message);
		}
		workflow.complete(this);
	}
}
