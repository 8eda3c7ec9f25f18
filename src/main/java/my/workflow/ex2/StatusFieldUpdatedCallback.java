package my.workflow.ex2;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

public class StatusFieldUpdatedCallback implements DSEventCallback {

	public StatusFieldUpdatedCallback() {
	}

	/**
	 * This callback object is attached to an event handler linked to the UI "status" field
	 * When a new status is set. Depending on whether it is set to "under_review", "private", or
	 * "official". A routing workflow will be automatically generated, or the ACL will be
	 * changed to either OwnerOnly in a "private" mode, or registered users
	 */

	// This is the major part, based on the status field of the document to do the following.
	public void processEvent(DSTask task, DSEventObj event) throws DSException {

		// the callback acts only if the event is a DSObjectEvent of type 32 or 4
		if (event instanceof DSObjectEvent && (event.getType() == 32 || event.getType() == 4)) {

			DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());  // get the session via the workflow
			DSObjectEvent objEvent = (DSObjectEvent)event;

			// Check whether the event was generated for the given object type
			DSHandle objectHandle = objEvent.getObjectHandle();
			if (!objectHandle.getClassName().equals("Document")) return;

			// Get the document
			DSDocument document = (DSDocument)session.getObject(objectHandle);

			// make sure the status field exists
			Object val = null;
			try {
				val = document.get("status");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			if (val == null) {
				throw new DSException(12,"Unable to find status field for Document " + document);
			}

			// depending on the status, we do different things.
			if (val.equals("under_review")) {  // creates a work flow, called ReviewersAndPublishersWF.
				ReviewersAndPublishersWF.createWorkflow(task,document);
			}
			else if (val.equals("private")) {
				ReviewersAndPublishersWF.changeACLToOwnerOnly(document); // private acl
			}
			else if (val.equals("official")) {
				ReviewersAndPublishersWF.changeACLToAll(document);
			}
		}
	}
}
