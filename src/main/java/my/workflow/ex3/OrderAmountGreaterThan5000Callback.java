/*
 * Decides a two-way workflow branch by reading the float invoice_amount attribute of the first
 * document on the task's workflow and returning true only when it exceeds 5000.
 */
package my.workflow.ex3;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

public class OrderAmountGreaterThan5000Callback implements DSBranchCallback {

    public OrderAmountGreaterThan5000Callback() {

    }

    public boolean evaluate(DSTask task){
        System.out.println("OrderAmountGreaterThan5000Callback called.");
        try{
            DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
            ArrayList docs = task.getWorkflow().getDocuments();
            String objectHandle = (String)docs.get(0);
            DSObject object = session.getObject(new DSHandle(objectHandle));
            float value = ((Float)object.get("invoice_amount")).floatValue();
            // The test is strict, so exactly 5000 returns false and 5000.5 returns true.
            if(value > 5000){
                return true;
        }
        else {
            return false;
        }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        // Reached only after an exception, so a failed lookup or cast yields false.
        return false;
    }

}
