// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

/** Sends its mail and completes. */
public interface DSNotificationTask extends DSTask {

	void setToEmail(String address);

	void setFromEmail(String address);

	void setSubject(String subject);

	void setMessage(String message);
}
