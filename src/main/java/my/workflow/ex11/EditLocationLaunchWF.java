/*
 * When a document inside a configured collection triggers an event of type 4, starts a new
 * workflow built from an XML template and routes that document through it. processEvent filters
 * the event and reads the coll_hnd and xmlPath task attributes. CreateWorkflow imports the
 * template through ReadXML on first use, then instantiates and activates a workflow from it. The
 * imported template ID is kept in a static field shared by every instance.
 */
package my.workflow.ex11;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSCollection;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSUser;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowID;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EditLocationLaunchWF implements DSEventCallback
{
	/**
	 * Once set, later calls skip the import, so a different xmlPath on another task still yields
	 * workflows from the first template imported.
	 */
	private static DSWorkflowID wfid=null; //imported once, then reused
	
	public void processEvent(DSTask task, DSEventObj event) throws DSException
	{
		System.out.println("EditLocationLaunchWF callback called...");
		if(event instanceof DSObjectEvent)
		{
			if (event.getType() == 4)
			{
				DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
				
				// Checks if event object is a document, not a collection
				DSObjectEvent objEvent = (DSObjectEvent)event;
				DSHandle objectHandle = objEvent.getObjectHandle();
				
				if (!objectHandle.getClassName().equals("Document")) 
					return;
				// Both attributes are required; if either is missing, a DSException is thrown
				// rather than the event being skipped.
				if (task.getAttribute("coll_hnd") != null && task.getAttribute("xmlPath") != null)
				{
					String scope = (String)task.getAttribute("coll_hnd"); //collection scope we care about
					DSDocument document = (DSDocument)session.getObject(objectHandle);  //document event
 					DSCollection c = (DSCollection)session.getObject(new DSHandle(scope)); //Get collection where document should be
					
					// Requires a containment link from the scope collection to the document;
					// documents elsewhere end processing here with only a log line.
					if (!document.isDestinationFrom("containment", c))   //only documents contained in the collection scope
					{
						System.out.println("Object " + document.getHandle() + " is not within " + c.getHandle());
						return;
					}
					
					System.out.println("Object " + document.getHandle() + " is within " + c.getHandle());				
					String xmlPath =(String)task.getAttribute("xmlPath");
					
					System.out.println("Creating Workflow...");				
					CreateWorkflow(session, task, objectHandle, xmlPath);
				}
				else
					throw new DSException(12, "Error.  Missing a required attributes");
			}
		}
		else
		{
			return;
		}
	}


	public void CreateWorkflow(DSSession session, DSTask task, DSHandle hnd, String xmlPath) throws DSException
	{
		System.out.println("CreateWorkflow method called...");	
		
		DSWorkflowManager wfmgr = session.getDSWorkflowManager();

		try
		{
			// Imports the workflow template once
			if (wfid == null)
			{
				System.out.println("Import Workflow from XML: " + xmlPath);			
				wfid = wfmgr.importXML(ReadXML(xmlPath)); 
			}
			
			System.out.println("New WF ID: " + wfid.toString());	
			
 			System.out.print("Intantiating a new workflow... ");
			// Each call gets its own instance of the single imported template.
			DSWorkflow wfInst = wfmgr.instantiateWorkflow(wfmgr.getWorkflow(wfid), "DSWorkflow");			
			
			System.out.println("OK");			
			
			// Attaches the document to route
			System.out.print("Adding " + hnd.toString() + " to routing slip.... ");
			// The handle's string form serves as the key under which the document is attached.
			wfInst.setDocument(hnd.toString(), hnd);
			
			
			System.out.println("Done.");			
			
			DSUser owner = (DSUser)session.getObject(session.getLoginPrincipalHandle());
			DSTask rootTask = wfInst.getRootTask();
			// The root task is assigned to the session's login principal, which must be a user for
			// the cast above to hold.
			rootTask.setResource(owner.getHandle()); 
			
			//Confirm document linkage
			ArrayList docs = wfInst.getDocuments();
System.out.println("ArrayList size: " + docs.size());			
			String docHnd = (String)docs.get(0);
System.out.println("Routed document: " + docHnd);	
			
			// Activates this workflow & starts execution
			wfmgr.activateWorkflow(wfInst);
			
		} catch (DSException dse) {
			System.out.println("DSException: " + dse.getFullStackTraceString());
			dse.printStackTrace();
			throw dse;
		} catch (Exception e) {
			// Other exceptions are only logged and not rethrown, so the event handler may return
			// normally with no workflow activated.
			System.err.println("Error Message");
			e.printStackTrace();
			System.out.println("Exception:" + e.getMessage() + e.getStackTrace().toString() + e.getLocalizedMessage());
		}
		System.out.println("Done...");	 			
	}  
	
	
	private String ReadXML(String xmlPath) throws DSException
	{
		try
		{
			//Get the input stream to read from
			FileInputStream fstream = new FileInputStream(xmlPath);

			// Convert input stream to reader.
			InputStreamReader isr = new InputStreamReader(fstream);
			// Convert reader to buffered reader
			BufferedReader br = new BufferedReader(isr);

			String xml = new String();
			String line;
			// Concatenate all lines of the file
			while((line = br.readLine()) != null) 
			{
				// Each line gets a trailing newline, so the returned text ends with one; a file
				// with no lines yields an empty string.
				xml+=line + "\n";
			}
			br.close();
			
			return xml;
		}
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			System.out.println("Unable to read XML: " + xmlPath);
			// Any failure opening or reading the file, including a missing path, is reported as a
			// DSException naming the path.
			throw new DSException(12, "Unable to read XML: " + xmlPath);
		}
	}

}
