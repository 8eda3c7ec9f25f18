package my.workflow.ex3;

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
import com.xerox.docushare.workflow.DSRoutingTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class InvoiceCallback implements DSEventCallback {
    /**
     * Shared by every instance and thread, so concurrent events still get distinct instance name
     * suffixes. It restarts at 1 each time the class is loaded.
     */
    private static final AtomicInteger wfCounter = new AtomicInteger(1);
    /**
     * All three attributes are fetched for each parent collection, but only the title is read
     * below.
     */
    private static String[] SELECT_ARGS = {"title",
                                           "modified_date",
                                           "create_date"};
  /**
   * DSEventCallback Constructor...
   */

    public InvoiceCallback(){

    }

    /**
     * Only a DSObjectEvent of type 4 whose handle class name is exactly "Invoice" reaches
     * performCallback. Any other event returns without doing anything.
     */
    public void processEvent(DSTask task, DSEventObj docuShareEvent) throws DSException {
        DSObjectEvent event;
        DSHandle objectHandle;

        // The session is fetched before the event is filtered, so this runs for every event.
        DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());

        // Make sure it is an object event of interest (type 4) and cast it
        if ((docuShareEvent instanceof DSObjectEvent) && docuShareEvent.getType() == 4 ) {
            event = (DSObjectEvent) docuShareEvent;
            objectHandle = event.getObjectHandle();

            // If the object is not of the type desired, just return
            if (!objectHandle.getClassName().equals("Invoice")) {
                return;
            }

            performCallback(objectHandle, task, session);
        }
    }

    /**
     * Execute the callback code.
     * @param objectHandle
     * @param task
     * @param session
     * @throws DSException.
     */
    private void performCallback(DSHandle objectHandle, DSTask task, DSSession session) throws DSException{
        // First check to make sure all the attribute exists.
        if(task.getAttribute("review_pm1") == null ||
           task.getAttribute("invoice_wf_template_id") == null ||
           task.getAttribute("review_pm2") == null ||
           task.getAttribute("office_manager") == null ||
           task.getAttribute("director") == null ||
           task.getAttribute("vice_president") == null ||
           task.getAttribute("accounts_payable") == null ||
           task.getAttribute("target_collection") == null){
               // Throw an error here because we are missing required attributes...
             throw new DSException(12, "Error.  Missing a required attribute (review_pm1, review_pm2, office_manager, director, vice_president, accounts_payable, target_collection");
        }

        //
        // Get the JavaBean Task Attributes.  In this case, we are using JavaBean task attributes to hold
        // the values of the recipients in the workflow. Depending on your callback requirements, you
        // will be doing different things when the callback gets executed.
        //
        String reviewPM1 = (String)task.getAttribute("review_pm1");
        String reviewPM2 = (String)task.getAttribute("review_pm2");
        String officeManager = (String) task.getAttribute("office_manager");
        String director = (String) task.getAttribute("director");
        String vicePresident = (String) task.getAttribute("vice_president");
        String accountsPayable = (String) task.getAttribute("accounts_payable");
        String targetCollection = (String) task.getAttribute("target_collection");
        String invoiceWfTemplateId = (String)task.getAttribute("invoice_wf_template_id");
        // Each attribute has been checked for null above, but a value that is not a String still
        // throws ClassCastException.
        DSDocument document = (DSDocument)session.getObject(objectHandle);


        // Check to see if the object is in the Invoice Collection.
        // Iterate through the parents and make sure the target collection
        // is a parent of the object.
        DSObjectIterator iter = document.getParents(new DSSelectSet(SELECT_ARGS));
        // A parent matches on an exact, case-sensitive title comparison. Any parent with that
        // title counts, and the loop stops at the first match.
        boolean addedToCollection = false;
        while (iter.hasNext()) {
            DSObject parentObj = iter.nextObject();
            String title = parentObj.getTitle();
            if(title.equals(targetCollection)){
                addedToCollection = true;
                break;
            }
        }

        if(!addedToCollection){
            return;
        }

        // At this point we know that the document is contained in the Invoice collection
        // and need to start the workflow.
        DSWorkflowManager wfmgr = session.getDSWorkflowManager();
        // The template is fetched only so its name can prefix the new instance name.
        DSWorkflow wfTempl = wfmgr.getTemplateByUID(invoiceWfTemplateId);
        // For example, a template named "Invoice" with the counter at 3 yields "Invoice_3".
        DSWorkflow wfInst = wfmgr.instantiateWorkflow(invoiceWfTemplateId,wfTempl.getName()+"_"+wfCounter.getAndIncrement());


        // Set the Document in the workflow and
        // provide a descriptive name so users know which
        // document is being routed.
        System.out.println("Assigning " + document.getTitle() +
                " (" + document.getHandle() + ") " + "to the workflow...");
        // The document handle's string form also serves as the document's name in the workflow.
        wfInst.setDocument(document.getHandle().toString(), document.getHandle());

        // Set the subject of the workflow so that people know the workflow
        // is associated with a specific Invoice.
        System.out.println("Setting the subject...");
        wfInst.setAttribute("Subject", "Invoice Workflow: "+document.getTitle());

        // Set each of the recipients in the workflow.  The tasks that
        // require recipients are ScopeIDs 6,7,8,12,14,16.
        DSRoutingTask rev1 = (DSRoutingTask) wfInst.getScopedTask(6);
        System.out.println(rev1.getName() + " -> " + reviewPM1);
        // Each recipient attribute must hold handle text that DSHandle accepts.
        DSHandle reviewPM1Handle = new DSHandle(reviewPM1);
        rev1.setRecipient(reviewPM1Handle);

        DSRoutingTask rev2 = (DSRoutingTask) wfInst.getScopedTask(7);
        System.out.println(rev2.getName() + " -> " + reviewPM2);
        DSHandle reviewPM2Handle = new DSHandle(reviewPM2);
        rev2.setRecipient(reviewPM2Handle);

        DSRoutingTask rev3 = (DSRoutingTask) wfInst.getScopedTask(8);
        System.out.println(rev3.getName() + " -> " + officeManager);
        DSHandle officeManagerHandle = new DSHandle(officeManager);
        rev3.setRecipient(officeManagerHandle);

        DSRoutingTask dirRev = (DSRoutingTask) wfInst.getScopedTask(12);
        System.out.println(dirRev.getName() + " -> " + director);
        DSHandle directorHandle = new DSHandle(director);
        dirRev.setRecipient(directorHandle);

        DSRoutingTask vpRev = (DSRoutingTask) wfInst.getScopedTask(14);
        System.out.println(vpRev.getName() + " -> " + vicePresident);
        DSHandle vicePresidentHandle = new DSHandle(vicePresident);
        vpRev.setRecipient(vicePresidentHandle);


        DSRoutingTask acRev = (DSRoutingTask) wfInst.getScopedTask(16);
        System.out.println(acRev.getName() + " -> " + accountsPayable);
        DSHandle accountsPayableHandle = new DSHandle(accountsPayable);
        acRev.setRecipient(accountsPayableHandle);

        // Now get the documents that are being routed and make sure the
        // document has been routed successfully.
        ArrayList docs = wfInst.getDocuments();
        System.out.println("ArrayList size: " + docs.size());
        // If the list is empty this throws IndexOutOfBoundsException, and the instance is never
        // activated.
        String docHnd = (String)docs.get(0);
        System.out.println("Routed document: " + docHnd);

        // Activate the workflow
        wfmgr.activateWorkflow(wfInst);
    }
}
