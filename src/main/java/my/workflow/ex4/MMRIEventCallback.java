package my.workflow.ex4;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

/**
 * Event callback that starts the reviewer or approver workflow when a document event
 * occurs for a document in the 'ELS - MMR Input' collection.
 */
public class MMRIEventCallback
  implements DSEventCallback {
	
	// select set
	private static String[] SELECT_ARGS = {"title", "modified_date", "create_date"};

	// event process object
	public void processEvent(DSTask task, DSEventObj eventobj)
		throws DSException {
		if (eventobj instanceof DSObjectEvent) {
	    	// Only object events of type 32 start a workflow; all other events are ignored.
	    	if (eventobj.getType() == 32) {

	    		// get the session
	    		DSSession sess = WorkflowUtility.getDSSession(task.getWorkflow());

				// determine the event object and cast as such
		     	DSObjectEvent objEvent = (DSObjectEvent) eventobj;

				// get the object specific handle
				DSHandle handle = objEvent.getObjectHandle();

				// Make sure that this really a Document object
				if (!handle.getClassName().equals("Document")) {
					// Only documents are handled; any other class of object is ignored.
					return;
				}

				/* Check to see if the document is in the 'ELS - MMR Input' Collection */
				DSDocument document = (DSDocument) sess.getObject(handle);
				// Only the parents' titles are used; SELECT_ARGS also loads the two date
				// attributes.
				DSObjectIterator iter = document.getParents(new DSSelectSet( SELECT_ARGS ));

				boolean put_into_input_collection = false;
				while(iter.hasNext()) {
					DSObject obj = iter.nextObject();
					String title = obj.getTitle();
					// if yes then go ahead, if no then move on
					if (title.equals("ELS - MMR Input")) {
						put_into_input_collection = true;
						break;
					}
				}

				if (! put_into_input_collection) {
					return;
				}

				Object status = null;

				try {
					// A failed read is printed and leaves status null, which then ends in the
					// DSException below.
					status = document.get("status");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// if null, error
				if (status != null) {
					//  if invisible_draft, invoke the Reviewer Workflow, if draft the Approver Workflow
					if (status.equals("invisible_draft")) {
						MMRIReviewersWF.createWorkflow(task, document);
					} else if (status.equals("draft")) {
						// Draft documents always start at the first level. Higher levels are named
						// in NextLevel on the approval end task. Any other status starts nothing.
						MMRIApproversWF.createWorkflow(task, document, "First Level Approvers");
					}
				} else {
		    		throw new DSException(26, "Unable to find status field for Document " + document);
				}
			}
		}
	}
}
