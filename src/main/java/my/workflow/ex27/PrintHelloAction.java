/*
 * Implements a workflow action whose initialize, preActivate and exception callbacks print a trace
 * line to standard output, while perform prints a boxed HELLO banner and done does nothing.
 */
package my.workflow.ex27;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSAction;

public class PrintHelloAction implements DSAction {

    public PrintHelloAction() {

    }

    public void initialize(DSTask task) throws DSException{
        System.out.println("initialize called...");
    }

    public void preActivate(DSTask task){
        System.out.println("preActivate called...");
    }

    /**
     * Two exception overloads exist, one with the exception and one without; both print the same
     * line and ignore their arguments.
     */
    public void exception(Exception ex, DSTask task){
        System.out.println("exception called...");
    }

    /**
     * The task is not read; the output is always the same five banner lines.
     */
    public void perform(DSTask task){
        // Print Hello to the output window
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++");
        System.out.println("+                                             +");
        System.out.println("+                 HELLO                       +");
        System.out.println("+                                             +");
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++");
    }

    public void done(DSTask task){

    }

    public void exception(DSTask task) throws DSException {
        System.out.println("exception called...");
    }
}
