/*
 * Tests two ways of routing an invoice through the same review steps. The ex23 class builds the
 * invoice workflow itself, while the ex3 class instantiates the loaded ex3-invoice template. Both
 * take their reviewers from the listener's attributes, loop back to the Delay Task when Accounts
 * payable disapproves, and print the BOX banner after a full approval. A listener missing required
 * attributes prints an error.
 */
package my.workflow.ex23;

import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ex23's InvoiceEventCallback, which builds the invoice workflow, and ex3's InvoiceCallback, which instantiates its template. */
class InvoiceEventCallbackTest {
	/**
	 * The template line loads ex3-invoice, which the invoice_wf_template_id in RECIPIENTS names.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 pm1 pm1@example.com
			user User-3 pm2 pm2@example.com
			user User-4 om om@example.com
			user User-5 dir dir@example.com
			user User-6 vp vp@example.com
			user User-7 ap ap@example.com
			login User-1
			collection Collection-1 "Invoices"
			template src/main/resources/my/workflow/ex3/InvoiceWorkflow.xml
			""";
	/**
	 * Starts with a space so it can follow the class name on the same listen line, and ends with a
	 * newline before the object lines.
	 */
	private static final String RECIPIENTS = " review_pm1=User-2 review_pm2=User-3 office_manager=User-4 director=User-5"
			+ " vice_president=User-6 accounts_payable=User-7 target_collection=Invoices invoice_wf_template_id=ex3-invoice\n";
	/**
	 * One row of the banner that must appear in the output once the approved route finishes.
	 */
	private static final String BOX = "+            Do your thing here               +";

	@Test
	void ex23RoutesByProjectNumberAndAmountAndLoopsOnDisapproval() throws Exception {
		Console console = new Console();
		// With project 700 and amount 30000, the route is answered at PM#2, Director, Vice
		// President and Accounts payable.
		Scripts.run(console, SETUP + "listen my.workflow.ex23.InvoiceEventCallback" + RECIPIENTS + """
				object Invoice-1 "Inv 1" in=Collection-1 project_number=int:700 invoice_amount=float:30000
				wait 6000
				respond "Review by PM#2" Approved
				respond "Review by Director Level" Approved
				respond "Review by Vice President" Approved
				respond "Review by Accounts payable" Disapproved
				""");
		DSWorkflow workflow = Scripts.workflows(console, "Example_3_Workflow").get(0);
		// After the disapproval, the route is back at the Delay Task with PM#2 not yet restarted,
		// and RoutingStatus reads Started.
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Delay Task"));
		assertEquals(DSTaskState.NOT_STARTED, Scripts.state(workflow, "Review by PM#2"));
		assertEquals("Started", workflow.getAttribute("RoutingStatus"));
		String printed = Scripts.run(console, """
				wait 6000
				respond "Review by PM#2" Approved
				respond "Review by Director Level" Approved
				respond "Review by Vice President" Approved
				respond "Review by Accounts payable" Approved
				""");
		assertTrue(printed.contains(BOX));
		// PM#1 is never started on this route, and Call AS400 System runs once everything is
		// approved.
		assertEquals(DSTaskState.NOT_STARTED, Scripts.state(workflow, "Review by PM#1"));
		assertEquals(DSTaskState.DONE, Scripts.state(workflow, "Call AS400 System"));
		// A fresh console gives the listener only review_pm1, so creating the invoice must print
		// the missing-attribute error.
		assertTrue(Scripts.run(new Console(), SETUP + "listen my.workflow.ex23.InvoiceEventCallback review_pm1=User-2\n"
				+ "object Invoice-1 \"Inv\" in=Collection-1").contains("error: Error.  Missing a required attribute"));
	}

	@Test
	void ex3InstantiatesTheTemplateWithTheRecipientsAndRunsTheSameRoute() throws Exception {
		Console console = new Console();
		// With project 300 and amount 6000, the route goes through PM#1, Director and Accounts
		// payable only.
		String printed = Scripts.run(console, SETUP + "listen my.workflow.ex3.InvoiceCallback" + RECIPIENTS + """
				object Invoice-1 "Inv 1" in=Collection-1 project_number=int:300 invoice_amount=float:6000
				wait 6000
				respond "Review by PM#1" Approved
				respond "Review by Director Level" Approved
				respond "Review by Accounts payable" Disapproved
				""");
		// The ex3 listener prints each review task with the user it assigns, in template order.
		assertTrue(printed.contains("Review by PM#1 -> User-2\nReview by PM#2 -> User-3\nReview by Office Manager -> User-4\n"
				+ "Review by Director Level -> User-5\nReview by Vice President -> User-6\nReview by Accounts payable -> User-7\n"));
		DSWorkflow workflow = Scripts.workflows(console, "Invoice Workflow_1").get(0);
		// The Vice President task stays NOT_STARTED on this route.
		assertEquals(DSTaskState.NOT_STARTED, Scripts.state(workflow, "Review by Vice President"));
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Delay Task"));
		printed = Scripts.run(console, """
				wait 6000
				respond "Review by PM#1" Approved
				respond "Review by Director Level" Approved
				respond "Review by Accounts payable" Approved
				""");
		assertTrue(printed.contains(BOX));
		assertTrue(Scripts.run(new Console(), SETUP + "listen my.workflow.ex3.InvoiceCallback review_pm1=User-2\n"
				+ "object Invoice-1 \"Inv\" in=Collection-1").contains("error: Error.  Missing a required attribute"));
	}
}
