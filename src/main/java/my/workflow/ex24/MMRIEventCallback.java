/*
 * Starts a workflow when a document in a collection titled "ELS - MMR Input" raises an object
 * event of type 32, choosing the workflow from the document's status. "invisible_draft" starts the
 * review workflow from my.workflow.ex4, and "draft" starts the first-level approval workflow.
 */
package my.workflow.ex24;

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
 * Determines when to initiate the workflow process based on a change in status.
 */
public class MMRIEventCallback implements DSEventCallback {
    
    /**
     * Attributes requested for each parent; only the title is read below.
     */
    private static String[] SELECT_ARGS = {"title", "modified_date", "create_date" };
    
    public MMRIEventCallback() {}
    public void processEvent(DSTask task, DSEventObj event) throws DSException {
        // Events of any other class or type are ignored without error.
        if ( !(event instanceof DSObjectEvent) || (event.getType() != 32)) {
            return;
        }
        
        DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
        DSObjectEvent objEvent = (DSObjectEvent)event;
        DSHandle objectHandle = objEvent.getObjectHandle();
        if (!objectHandle.getClassName().equals("Document")) {
            return;
        }
        
        DSDocument document = (DSDocument)session.getObject(objectHandle);
        
        DSObjectIterator iter = document.getParents(new DSSelectSet(SELECT_ARGS));
        
        boolean addedToCollection = false;
        
        // Titles are compared exactly and case-sensitively, and a document with several parents
        // qualifies if any one of them matches.
        while (iter.hasNext()) {
            DSObject parentObj = iter.nextObject();
            String title = parentObj.getTitle();
            if (title.equals("ELS - MMR Input")) {
                addedToCollection = true;
                break;
            }
        }
        
        if (!addedToCollection) {
            return; //Not a document we are interested in to get into Workflow.
        }
        
        // If reading status throws, the exception is printed and val stays null, which leads to
        // the DSException below.
        Object val = null;
        try {
            val = document.get("status");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Any other non-null status, for example "in_preparation", starts nothing, while a null
        // status throws a DSException with code 26.
        if (val != null) {
            if (val.equals("invisible_draft")) {
                my.workflow.ex4.MMRIReviewersWF.createWorkflow(task, document);
            } else if (val.equals("draft")) {
                MMRIApproversWF.createWorkflow(task, document, "First Level Approvers");
            }
        } else  {
            throw new DSException(26,
                    "Unable to find status field for Document " + document);
        }
    }
}
