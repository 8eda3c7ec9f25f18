/*
 * Tests the task and branch classes that the sample templates attach to tasks. Each test feeds a
 * console script through Scripts.run and then checks two things: the text captured from
 * System.out, and the task states and document attributes read back through Scripts. Most tests
 * load a template from the test resources with the template line, then start it against a document
 * and answer its tasks with respond lines. One test skips templates and builds its workflow
 * through the workflow manager, so it can attach a callback class by name.
 */
package my.workflow;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import docushare.Console;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The task and branch classes that no example's code names: DocuShare's workflow designer puts them on tasks. */
class DesignerClassesTest {
	/**
	 * Three users, a login as User-1, and Document-1 with status draft. Every test here runs these
	 * lines first, so the handles used in later script lines already exist.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 a1 a1@example.com
			user User-3 a2 a2@example.com
			login User-1
			object Document-1 "Doc" status=draft
			""";
	/**
	 * Ends at the directory on purpose: each test appends a file name and a newline, which keeps
	 * the template line separate from the next script line.
	 */
	private static final String TEMPLATES = "template src/test/resources/my/workflow/";

	@Test
	void printingCallbacksAndActionsRunInitializeFirst() {
		String printed = Scripts.run(new Console(), SETUP + TEMPLATES + "print.xml\nstart print Document-1");
		// These are the top two rows of every printed banner, so both the HELLO and the Goodbye
		// checks below can start from them.
		String box = "+++++++++++++++++++++++++++++++++++++++++++++++\n+                                             +\n";
		// This check needs initialize printed right before a HELLO banner. The next check needs
		// preActivate right before one. The two cannot match the same banner, so HELLO must be
		// printed at least twice, each time after initialize.
		assertTrue(printed.contains("initialize called...\n" + box + "+                 HELLO                       +\n"));
		assertTrue(printed.contains("initialize called...\npreActivate called...\n" + box + "+                 HELLO"));
		assertTrue(printed.contains("initialize called...\npreActivate called...\n" + box + "+                 Goodbye"));
		// The report block must name the routed document and the template by handle.
		assertTrue(printed.contains("**************************************\ndocument: Document-1\ntemplate: print\n"));
	}

	@Test
	void aThrowingCallbackOrActionIsToldAndItsPathGoesNoFurther() throws Exception {
		Console console = new Console();
		String printed = Scripts.run(console, SETUP + TEMPLATES + "throw.xml\nstart throw Document-1");
		// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
		// the exact count of the marker. For example, "x exception called..." splits into ["x ",
		// ""], which counts 1. Two here means both the throwing callback and the throwing action
		// were reported.
		assertEquals(2, printed.split("exception called...", -1).length - 1);
		// No mail line anywhere shows that nothing downstream of the failed tasks ran.
		assertFalse(printed.contains("mail"));
		DSWorkflow workflow = Scripts.workflows(console, "Throw").get(0);
		assertEquals(DSTaskState.FAILED, Scripts.state(workflow, "Throw Callback"));
		assertEquals(DSTaskState.FAILED, Scripts.state(workflow, "Throw Action"));
		// The task after the failed action is never reached, so it stays NOT_STARTED.
		assertEquals(DSTaskState.NOT_STARTED, Scripts.state(workflow, "After Action"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "my.workflow.ex6.LongRunningCallback", "my.workflow.ex26.LongRunningAction" })
	void aLongRunningTaskPrintsUntilItIsStopped(String callback) throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP);
		DSWorkflowManager manager = console.session.getDSWorkflowManager();
		// The workflow is built by hand with a single child task, so activating it runs only the
		// long-running class under test.
		DSWorkflow workflow = manager.createWorkflow("Long", "com.xerox.docushare.workflow.impl.DSWorkflowImpl",
				new DSHandle("User-1"), "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
		((DefaultDSSynchronousTask) manager.addChildTask(workflow.getRootTask(),
				"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", "Long")).setDSTaskCallback(callback);
		StringBuilder printed = new StringBuilder();
		PrintStream out = System.out;
		// System.out is swapped for a stream that throws once 500 characters have been captured.
		// That exception is how the test stops the printing task, which is why activateWorkflow is
		// expected to throw IllegalStateException.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				if (printed.length() >= 500) {
					throw new IllegalStateException("stopped");
				}
				// Each byte is appended as one char, which is enough for the ASCII text checked
				// below.
				printed.append((char) b);
			}
		}));
		try {
			assertThrows(IllegalStateException.class, () -> manager.activateWorkflow(workflow));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("initialize called...\n"));
		// The header must be followed by a first value of 0.0 and then at least one more "b = "
		// line.
		assertTrue(printed.toString().contains("------------------------------------\nabout to start\nb = 0.0\nb = "));
	}

	@Test
	void twoApprovalsOfThreeTakeTheTruePath() {
		Console console = new Console();
		// The %s is the third vote. With one Approved and one Disapproved already cast, that vote
		// decides the result: Approved makes two of three.
		String votes = """
				start vote Document-1
				respond "Vote 1" Approved
				respond "Vote 2" Disapproved
				respond "Vote 3" %s
				""";
		String printed = Scripts.run(console, SETUP + TEMPLATES + "vote.xml\n" + votes.formatted("Approved"));
		// Both branch classes, named ex9 and ex29 in the subjects, must take the true path. The
		// check that follows finds no "false" anywhere in the output.
		assertTrue(printed.contains("subject=ex9 true") && printed.contains("subject=ex29 true"));
		assertFalse(printed.contains("false"));
		// The console keeps its users and the loaded template, so this script holds only the votes
		// and starts a second vote workflow.
		printed = Scripts.run(console, votes.formatted("Disapproved"));
		assertTrue(printed.contains("subject=ex9 false") && printed.contains("subject=ex29 false"));
		assertFalse(printed.contains("true"));
	}

	@Test
	void ex20ActionsPublishOnApprovalAndMakePrivateOnDisapproval() throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + TEMPLATES + """
				review.xml
				start review Document-1
				respond "Reviewer Task" Approved
				respond "Contributor Task" Approved
				""");
		assertEquals("official", Scripts.object(console, "Document-1").get("status"));
		// The same console starts a second Review workflow on the same document.
		Scripts.run(console, """
				start review Document-1
				respond "Reviewer Task" Disapproved
				""");
		assertEquals("private", Scripts.object(console, "Document-1").get("status"));
		// get(1) is the second Review workflow. Because the reviewer disapproved there, its
		// Contributor Task was never started.
		assertEquals(DSTaskState.NOT_STARTED, Scripts.state(Scripts.workflows(console, "Review").get(1), "Contributor Task"));
	}

	@Test
	void ex23ActionsRouteTheInvoiceAndStartAgainOnDisapproval() throws Exception {
		Console console = new Console();
		// project_number and invoice_amount are given typed values through the int: and float:
		// prefixes.
		Scripts.run(console, SETUP + TEMPLATES + """
				invoice.xml
				object Invoice-1 "Inv" project_number=int:1200 invoice_amount=float:30000
				start invoice Invoice-1
				wait 200
				respond "Review by Office Manager" Approved
				respond "Review by Director Level" Approved
				respond "Review by Vice President" Approved
				respond "Review by Accounts payable" Disapproved
				wait 200
				""");
		DSWorkflow workflow = Scripts.workflows(console, "Invoice").get(0);
		// After Accounts payable disapproves, the route starts over. RoutingStatus is Started
		// again, the recipient status and comment are cleared, and the Office Manager task is
		// active once more.
		assertEquals("Started", workflow.getAttribute("RoutingStatus"));
		assertNull(Scripts.task(workflow, "Review by Accounts payable").getAttribute("RecipientStatus"));
		assertNull(Scripts.task(workflow, "Review by Director Level").getAttribute("RecipientComment"));
		assertEquals("Request", Scripts.task(workflow, "Review by Office Manager").getAttribute("Type"));
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Review by Office Manager"));
		// No approved attribute is set until every reviewer has approved in one pass.
		assertNull(Scripts.object(console, "Invoice-1").get("approved"));
		Scripts.run(console, """
				respond "Review by Office Manager" Approved
				respond "Review by Director Level" Approved
				respond "Review by Vice President" Approved
				respond "Review by Accounts payable" Approved
				""");
		// The literal true is boxed to Boolean, so the attribute must be a Boolean, not the string
		// "true".
		assertEquals(true, Scripts.object(console, "Invoice-1").get("approved"));
	}

	@Test
	void ex24ActionsApproveToTheNextLevelOrToOfficialAndReset() throws Exception {
		Console console = new Console();
		// The four documents cover four cases. Document-2 is approved at the first level.
		// Document-3 is approved at the second. Document-4 is disapproved. Document-5 is approved
		// while sitting outside the input collection.
		Scripts.run(console, SETUP + TEMPLATES + """
				mmri.xml
				group Group-2 "Second Level Approvers" User-3
				collection Collection-1 "ELS - MMR Input"
				collection Collection-2 "JPL Information Services MMR Input"
				collection Collection-3 "Elsewhere"
				object Document-2 "Approved" in=Collection-1 acl=User-3:15
				start mmri Document-2
				respond "Approver Task 1" Approved
				object Document-3 "Next" in=Collection-1 acl=User-2:15
				start mmri Document-3
				respond "Approver Task 2" Approved
				object Document-4 "Rejected" in=Collection-1 acl=User-3:15
				start mmri Document-4
				respond "Approver Task 1" Disapproved
				object Document-5 "Elsewhere" in=Collection-3
				start mmri Document-5
				respond "Approver Task 1" Approved
				""");
		assertEquals("official", Scripts.object(console, "Document-2").get("status"));
		assertEquals("[Collection-2]", Scripts.parents(console, "Document-2"));
		// After approval, Document-2's ACL is the owner plus Group-all_users at 12, and it now
		// sits only in Collection-2.
		assertEquals("[User-1:15, Group-all_users:12]", Scripts.acl(console, "Document-2"));
		assertEquals("[User-1:15, User-3:15]", Scripts.acl(console, "Document-3"));
		// get(1) is a second routing workflow started for Document-3 at the next level, with its
		// Approver Task 1 waiting.
		assertEquals(DSTaskState.ACTIVE, Scripts.state(Scripts.routing(console, "Document-3").get(1), "Approver Task 1"));
		assertEquals("in_preparation", Scripts.object(console, "Document-4").get("status"));
		assertEquals("[User-1:15]", Scripts.acl(console, "Document-4"));
		assertEquals(DSTaskState.DONE, Scripts.state(Scripts.routing(console, "Document-4").get(0), "Approver Task 2"));
		// A document outside the input collection keeps its own parent and also gains
		// Collection-2, listed after it.
		assertEquals("[Collection-3, Collection-2]", Scripts.parents(console, "Document-5"));
	}
}
