package my.workflow.ex20;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

public class StatusFieldUpdatedEventCallback implements DSEventCallback {

	public void processEvent(DSTask iTask, DSEventObj iEventObject) throws DSException {
		// Verify that this is an object event.  The status field exists only on objects.
		if ( iEventObject instanceof DSObjectEvent ) {
            if ( ( iEventObject.getType() == 32 )
                || ( iEventObject.getType() == 4 ) )
            {
            	// Retrieve session object
            	DSSession session = WorkflowUtility.getDSSession( iTask.getWorkflow() );

            	// Retrieve document object
	            DSObjectEvent objEvent = (DSObjectEvent)iEventObject;
            	DSHandle objectHandle = objEvent.getObjectHandle();
                if ( !objectHandle.getClassName().equals( "Document" ) )
                {
                	return;
                }
                DSDocument document = (DSDocument)session.getObject( objectHandle );

                // Retrieve value of status field
        		Object val = null;
         		try {
            		val = document.get( "status" );
        		} catch ( Exception ex ) {
	                ex.printStackTrace();
                }
        		if ( val == null ) {
					throw new DSException( 26,
						"Unable to find status field for Document " + document );
        		}

                // Based on the value of the status field, take appropriate action
                if ( val.equals( "under_review" ) ) {
                	// Review designated -> (inlineTask) createWorkflow
                	ReviewersAndPublishersWF.createWorkflow( iTask, document );
                } else if ( val.equals( "private" ) ) {
					// Remove permissions from all principals other than owner
					// and content_admin
	                ReviewersAndPublishersWF.changeACLToOwnerOnly( document );
                } else if ( val.equals( "official" ) ) {
					// Provide permissions to everyone
                	ReviewersAndPublishersWF.changeACLToAll( document );
                }
            }
		}
	}
}
