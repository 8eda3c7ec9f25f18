package my.workflow.ex25;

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
 * Event callback that starts an order-value approval workflow when a document is created inside
 * the collection named by the task attribute "target_collection".
 */
public class OrderValueEventCallback implements DSEventCallback
{
    // select args for getting parent objects
    private static String[] SELECT_ARGS = 
        new String[] { "title", "modified_date", "create_date" };

    /**
     * Events that are not object events, or not of type 4, are ignored silently. Missing task
     * attributes fail before the created object's class is even checked.
     */
    public void processEvent(DSTask task, DSEventObj event) 
    throws DSException
    {
        // event type 4: an instance was created
        if ((event instanceof DSObjectEvent) && 
            (event.getType() == 4)) 
        {
            // check to make sure the non default admin attributes
            // are set, and throw an exception if not.
            if (task.getAttribute("approver") != null &&
                task.getAttribute("order_value") != null &&
                task.getAttribute("target_collection") != null)
            {
                // The task's "order_value" is only checked for presence; the value actually used
                // is read from the document.
                String targetCollection = 
                    (String)task.getAttribute("target_collection");
                String approver = 
                    (String)task.getAttribute("approver");

                // create a session from the task object
                DSSession session = 
                    WorkflowUtility.getDSSession(task.getWorkflow());

                // use DSObjectEvent.getObjectHandle to get the handle of the  
                // object being created
                DSHandle objectHandle = ((DSObjectEvent)event).getObjectHandle();

                // only deal with documents
                if (!objectHandle.getClassName().equals("Document")) 
                {
                    // Objects that are not documents are skipped without being loaded.
                    return;
                }

                // perform getObject on handle to retrieve the object
                DSDocument document = (DSDocument) session.getObject(objectHandle);
                
                // Now get the parents and iterate through them to see
                // if the creation of this particular instance is into
                // the target collection.
                DSObjectIterator iter = document.getParents(
                    new DSSelectSet(SELECT_ARGS));
                    
                // we use this boolean to see if the document has been added
                // to the targetCollection.
                boolean addedToCollection = false;
                
                // loop through the parents
                while (iter.hasNext()) 
                {
                    DSObject parentObj = iter.nextObject();
                    String title = parentObj.getTitle();
                    // Any single parent whose title matches exactly, case included, is enough.
                    if (title.equals(targetCollection)) 
                    {
                        addedToCollection = true;
                        break;
                    }
                }
                
                // bail out only if the document has not been added to the
                // targetCollection.
                if (!addedToCollection) 
                {
                    return;
                }
                
                // retrieve the order_value attribute from the document
                Object val = document.get("order_value");

                // ensure "order_value" is a non-negative integer value
                // before proceeding.  NumberFormatException thrown if not
                // a number.
                try 
                {
                    // String.valueOf turns a missing attribute into "null", so it fails here just
                    // like decimals or values outside int range, for example "3000000000".
                    int orderValue = Integer.parseInt(String.valueOf(val));
                    
                    // check for negative value
                    if (orderValue < 0) 
                    {
                        // This is caught by the generic catch below and rethrown with the same
                        // code and message. Any DSException from createWorkflow is rewrapped the
                        // same way, with code 26 and only its message.
                        throw new DSException(26, 
                                              "invalid order value");
                    }
                
                    // otherwise we were able to retrieve the order value
                    // and convert it to an integer.
                    OrderValueWF.createWorkflow(task, 
                                                document, 
                                                orderValue, 
                                                approver);
                }
                catch(NumberFormatException nex)
                {
                    throw new DSException(26, 
                        "order value is not a recognized integer value");
                }
                catch(Exception ex)
                {
                    throw new DSException(26, 
                                          ex.getMessage());
                }
            }
            else
            {
                throw new DSException(26, 
                    "Error.  Missing a required task attribute: " +
                    "approver, order_value, target_collection");
            }
        }
    }
}
