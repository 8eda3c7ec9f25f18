/*
 * Implements DocuShare's task callback interface: perform prints two task attributes between
 * banner lines, initialize and exception only log that they ran, and done does nothing.
 */
package my.workflow.ex13;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;

//*******************************************************************
// A generic callback that reads the "document" and "template"
// attributes of the task and prints them.
//*******************************************************************

public class SubscriptionCallback implements DSTaskCallback {
  public void perform(DSTask task)
		throws DSException {

        try {
            Object ds_doc_fld = task.getAttribute("document");
            Object ds_templ_fld = task.getAttribute("template");

            System.out.println("**************************************");
            // String concatenation prints a null attribute value as the text "null" instead of
            // failing.
            System.out.println("document: " + ds_doc_fld);
            System.out.println("template: " + ds_templ_fld);
            System.out.println("**************************************");

        }
        catch (DSException dsex) {
            // The trace is logged here and the same exception is rethrown, so the caller still
            // sees the failure.
            dsex.printStackTrace();
            throw dsex;
        }
    }
      	
	public void done(DSTask task) {
	}
	
	public void initialize(DSTask task)
	  	throws DSException {
  			System.out.println("initialize called...");
  	}

  public void exception(DSTask task)
        throws DSException {
            // Only logs the call; the task is not inspected.
            System.out.println("exception called...");
      }
}
