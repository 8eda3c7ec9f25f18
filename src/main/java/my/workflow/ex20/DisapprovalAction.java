/*
 * Marks a workflow's first attached document private when the task runs, by setting its "status"
 * property and saving it through the workflow's DocuShare session. The other callbacks only print
 * a trace line or do nothing.
 */
package my.workflow.ex20;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.actions.DSAction;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

public class DisapprovalAction implements DSAction {

	public void initialize(DSTask iTask) throws DSException {
		System.out.println("initialize called...");
	}

	public void preActivate(DSTask iTask) {
		System.out.println("preActivate called...");
	}

	public void exception(Exception iE, DSTask iTask) {
		System.out.println("exception called...");
	}

	public void perform(DSTask iTask) {
        try
        {
	        DSWorkflow wf = iTask.getWorkflow();
	        DSSession session = WorkflowUtility.getDSSession(wf);

	        ArrayList docs = wf.getDocuments();
	        // An empty document list throws IndexOutOfBoundsException here, which the catch below
	        // does not handle.
	        Object handle = docs.get(0);
	        // The handle's string form is turned back into a DSHandle for the session lookup.
	        String h = handle.toString();
	        DSObject document = session.getObject( new DSHandle( h ) );
			document.set( "status", "private" );
			document.save();
		} catch (DSException ex) {
			ex.printStackTrace();
			// Rethrown unchecked because perform declares no checked exceptions; only the message
			// is carried over.
			throw new RuntimeException( ex.getMessage() );
        }
	}

	public void done(DSTask iTask) {
	}
}
