package my.workflow.ex3;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;

/**
 * This is the AS400 Callback class used during execution of the
 * callback javabean task.
 */

public class CallAS400Callback implements DSTaskCallback {

    public void initialize(DSTask task) throws DSException{
        System.out.println("initialize called...");
    }

    public void perform(DSTask task) throws DSException{
        // Print a placeholder message to the output window
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++");
        System.out.println("+                                             +");
        System.out.println("+            Do your thing here               +");
        System.out.println("+                                             +");
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++");
    }

    public void done(DSTask task){

    }

    public void exception(DSTask task) throws DSException {
        System.out.println("exception called...");
    }
}
