package my.workflow.ex2;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

/**
*
* This DisapprovalCallback is used for example 2.
* The object of this class is linked to a DefaultDSSynchronousTask.
*
* Summary: This callback is invoked when the document is
* disapproved. This callback will automatically change
* the status field of the document to "private".
*
*/


public class DisapprovalCallback implements DSTaskCallback {

	public DisapprovalCallback() {
	}

	public void initialize(DSTask task) throws DSException {
  			System.out.println("initialize called...");
  	}

  	public void perform(DSTask task) throws DSException {

		try {
			DSWorkflow workflow = task.getWorkflow();
			DSSession session = WorkflowUtility.getDSSession(workflow);
			ArrayList docs = workflow.getDocuments();  // document owned by this workflow
			// Assumes there is only one document per workflow.
			Object handle = docs.get(0);
			String h = handle.toString();
			DSObject document = session.getObject(new DSHandle(h));
			document.set("status","private");  // set status to "private"
			document.save();
		}
		catch (DSException dsex) {
			dsex.printStackTrace();
			throw dsex;
		}
	}

	public void exception(DSTask task) throws DSException {
            System.out.println("exception called...");
    }

	public void done(DSTask task) {
	}
}
