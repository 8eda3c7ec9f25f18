/*
 * Tests ex4's and ex24's document-routing listener with the same scripts, plus direct calls into
 * the workflow classes they use. A draft in Collection-1 is routed to the first, second and third
 * approver groups in turn, each level's user being granted in place of the last. Full approval
 * makes the document official, sets its ACL to the owner plus Group-all_users, and moves it to
 * Collection-2. A rejection mails the initiator and sets in_preparation. An invisible_draft
 * instead starts a review cycle for Group-4. Documents outside Collection-1 are ignored.
 */
package my.workflow.ex4;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ex4's MMRIEventCallback and ex24's, with their approvers' and reviewers' workflows. */
class MMRIEventCallbackTest {
	/**
	 * Each approver group has exactly one member, so the ACL shows which level is active. User-5
	 * alone has review_comments set to true.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 a1 a1@example.com
			user User-3 a2 a2@example.com
			user User-4 a3 a3@example.com
			user User-5 rev rev@example.com review_comments=bool:true
			user User-6 rev2 rev2@example.com
			login User-1
			group Group-1 "First Level Approvers" User-2
			group Group-2 "Second Level Approvers" User-3
			group Group-3 "Third Level Approvers" User-4
			group Group-4 "Reviewers" User-5 User-6
			collection Collection-1 "ELS - MMR Input"
			collection Collection-2 "JPL Information Services MMR Input"
			collection Collection-3 "Elsewhere"
			""";

	/**
	 * Returns a fresh console that already ran SETUP and registered the listener from the named
	 * package, so the same scripts serve ex4 and ex24.
	 */
	private static Console listening(String example) {
		Console console = new Console();
		Scripts.run(console, SETUP + "listen my.workflow." + example + ".MMRIEventCallback");
		return console;
	}

	@ParameterizedTest
	@ValueSource(strings = { "ex4", "ex24" })
	void approvalAtThreeLevelsMakesTheDocumentOfficial(String example) throws Exception {
		Console console = listening(example);
		Scripts.run(console, """
				object Document-1 "Report" in=Collection-1
				set Document-1 status=draft
				""");
		// At draft, only the first-level approver, User-2, is granted beside the owner.
		assertEquals("[User-1:15, User-2:15]", Scripts.acl(console, "Document-1"));
		Scripts.run(console, "respond \"Approver Task 1\" Approved");
		// After the first approval, User-2 is replaced by the second-level approver, User-3.
		assertEquals("[User-1:15, User-3:15]", Scripts.acl(console, "Document-1"));
		// Each level's task is answered under the same name, Approver Task 1. Two more approvals
		// finish the third level.
		Scripts.run(console, "respond \"Approver Task 1\" Approved\nrespond \"Approver Task 1\" Approved");
		assertEquals("official", Scripts.object(console, "Document-1").get("status"));
		assertEquals("[User-1:15, Group-all_users:12]", Scripts.acl(console, "Document-1"));
		assertEquals("[Collection-2]", Scripts.parents(console, "Document-1"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "ex4", "ex24" })
	void disapprovalMailsTheInitiatorAndPutsTheDocumentBackInPreparation(String example) throws Exception {
		Console console = listening(example);
		String printed = Scripts.run(console, """
				object Document-1 "Report" in=Collection-1
				set Document-1 status=draft
				respond "Approver Task 1" Approved
				respond "Approver Task 1" Disapproved
				""");
		// The rejection comes from the second level, and the mail names that group.
		assertTrue(printed.contains("mail to=admin@example.com from=admin@example.com subject=Second Level Approvers rejected document"));
		assertEquals("in_preparation", Scripts.object(console, "Document-1").get("status"));
		assertEquals("[User-1:15]", Scripts.acl(console, "Document-1"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "ex4", "ex24" })
	void theReviewCycleCompletesWhenTheReviewersWhoMustCommentHaveAnswered(String example) throws Exception {
		Console console = listening(example);
		Scripts.run(console, """
				object Document-1 "Report" in=Collection-1
				set Document-1 status=invisible_draft
				""");
		// Both reviewers are granted beside the owner.
		assertEquals("[User-1:15, User-5:15, User-6:15]", Scripts.acl(console, "Document-1"));
		DSWorkflow workflow = Scripts.routing(console, "Document-1").get(0);
		// Which reviewer task belongs to User-5 is not fixed, so it is looked up rather than
		// assumed.
		String commenting = commenting(workflow);
		String other = commenting.equals("Reviewer Task 1") ? "Reviewer Task 2" : "Reviewer Task 1";
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Reminder Task"));
		Scripts.run(console, "respond \"" + commenting + "\" Approved");
		// Only the reviewer who must comment answers, yet the cycle completes and the other
		// reviewer's task is DONE too.
		assertEquals(DSTaskState.DONE, Scripts.state(workflow, "Review Cycle Complete"));
		assertEquals(DSTaskState.DONE, Scripts.state(workflow, other));
		assertEquals("in_preparation", Scripts.object(console, "Document-1").get("status"));
		assertEquals("[User-1:15]", Scripts.acl(console, "Document-1"));
	}

	/** The task of the reviewer who must comment, User-5. */
	private static String commenting(DSWorkflow workflow) throws Exception {
		// Matches the DSUser attribute against "rev", the name given to User-5 in SETUP.
		return Scripts.task(workflow, "Reviewer Task 1").getAttribute("DSUser").equals("rev") ? "Reviewer Task 1" : "Reviewer Task 2";
	}

	@ParameterizedTest
	@ValueSource(strings = { "ex4", "ex24" })
	void aDocumentOutsideTheInputCollectionIsIgnored(String example) throws Exception {
		Console console = listening(example);
		Scripts.run(console, """
				object Document-1 "Report" in=Collection-3
				set Document-1 status=draft
				""");
		// Collection-3 is not the input collection, so no workflow starts and the ACL keeps its
		// single entry.
		assertEquals(List.of(), Scripts.routing(console, "Document-1"));
		assertEquals("[User-1:15]", Scripts.acl(console, "Document-1"));
	}

	@Test
	void theWorkflowClassesPublicCalls() throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + """
				object Document-1 "Report" in=Collection-1 acl=User-4:15 acl=Group-content_admins:15
				""");
		DSWorkflowManager manager = console.session.getDSWorkflowManager();
		// A hand-built workflow supplies the root task that the class under test receives as its
		// caller.
		DSTask caller = manager.createWorkflow("Caller", "com.xerox.docushare.workflow.impl.DSWorkflowImpl",
				new DSHandle("User-1"), "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl").getRootTask();
		DSDocument document = (DSDocument) Scripts.object(console, "Document-1");

		my.workflow.ex24.MMRIReviewersWF.createWorkflow(caller, document);
		DSWorkflow reviewers = Scripts.routing(console, "Document-1").get(0);
		// The reviewers are appended after the document's existing entries.
		assertEquals("[User-1:15, User-4:15, Group-content_admins:15, User-5:15, User-6:15]", Scripts.acl(console, "Document-1"));
		Scripts.run(console, "respond \"" + commenting(reviewers) + "\" Approved");
		assertEquals(DSTaskState.DONE, Scripts.state(reviewers, "Review Cycle Complete"));
		assertEquals("in_preparation", Scripts.object(console, "Document-1").get("status"));
		// User-4 is granted again so that changeACLToOwnerOnly has a non-owner entry to remove.
		document.grant(new DSHandle("User-4"), 15);

		MMRIApproversWF.changeACLToOwnerOnly(document);
		// ex4's class, called here without a package, keeps Group-content_admins along with the
		// owner.
		assertEquals("[User-1:15, Group-content_admins:15]", Scripts.acl(console, "Document-1"));
		MMRIApproversWF.changeACLToAll(document);
		// Group-registered_users is added at 15 after the entries already present.
		assertEquals("[User-1:15, Group-content_admins:15, Group-registered_users:15]", Scripts.acl(console, "Document-1"));
		document.grant(new DSHandle("User-4"), 15);
		// ex24's copies of the same two calls must give the same ACLs.
		my.workflow.ex24.MMRIApproversWF.changeACLToOwnerOnly(document);
		assertEquals("[User-1:15, Group-content_admins:15]", Scripts.acl(console, "Document-1"));
		my.workflow.ex24.MMRIApproversWF.changeACLToAll(document);
		assertEquals("[User-1:15, Group-content_admins:15, Group-registered_users:15]", Scripts.acl(console, "Document-1"));
	}
}
