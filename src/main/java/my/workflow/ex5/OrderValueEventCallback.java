package my.workflow.ex5;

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

public class OrderValueEventCallback implements DSEventCallback
{
    private static String [] SELECT_ARGS =
        new String[] { "title", "modified_date", "create_date" };
    
	public void processEvent(DSTask task, DSEventObj event)
		throws DSException
	{
		if(event instanceof DSObjectEvent)
		{
			// Only object events of type 4 are handled. All others are ignored without error.
			if(event.getType() == 4)
			{		
				// All three attributes are checked before any lookup, so a misconfigured task
				// fails with code 12 even for irrelevant objects.
				if(task.getAttribute("approver") == null ||
					task.getAttribute("order_value") == null ||
					task.getAttribute("target_collection") == null )
				{
					throw new DSException(12, 
						"Error.  Missing a required task attribute: approver, order_value, target_collection");						
				}
				String targetCollection = (String)task.getAttribute("target_collection");
				String approver = (String)task.getAttribute("approver");
				
				DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
				
				// The event was checked to be an object event above,
				// so we can safely cast the DSEventObj to a DSObjectEvent.
				DSObjectEvent objEvent = (DSObjectEvent)event;
				DSHandle objectHandle = objEvent.getObjectHandle();
				// Ensure that the object which was modified and which this event callback
				// workflow is for is a document!
				if(!objectHandle.getClassName().equals("Document"))
				{
					// If not, then we can assume that we're dealing with an
					// irrelevant object.
					return;
				}
				DSDocument document = (DSDocument)session.getObject(objectHandle);
				DSObjectIterator iter = document.getParents(new DSSelectSet(SELECT_ARGS));
				
				boolean addedToCollection = false;	
				// The parent title must equal target_collection exactly. A document outside that
				// collection is ignored.
				while(iter.hasNext())
				{
					DSObject parentObj = iter.nextObject();
					String title = parentObj.getTitle();
					if(title.equals(targetCollection))
					{
						addedToCollection = true;
						break;
					}
				}
				
				if(!addedToCollection)
				{
					// If it wasn't added to a collection where it can be recognized,
					// that is one for which this event callback applies, then we can
					// bail out without doing anything and just assume its an
					// irrelevant document.
					return;
				}
				
				// Obtain and use the specified document attribute
				Object val = document.get("order_value");
				try
				{
					// A missing order_value becomes the string "null" and fails parsing. Zero is
					// accepted and negatives are rejected.
					int orderValue = Integer.parseInt(String.valueOf(val));
					if(orderValue < 0)
					{
						throw new DSException(
							26,
							"invalid order value");
					}
					// create the child workflow
					OrderValueWF.createWorkflow(task, document, orderValue, approver);
				}
				catch(NumberFormatException nex)
				{
					throw new DSException(
						26,
						"order value is not a recognized integer value");
				}
				catch(Exception ex)
				{
					throw new DSException(
						26,
						ex.getMessage());
				}
			}
		}
	}
	
}
