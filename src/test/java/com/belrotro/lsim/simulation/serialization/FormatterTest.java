/*
 * Round-trips models through Formatter. Each test serializes a model built in code to a UTF-8
 * string, deserializes that string into a fresh Model and inspects the copy. The main test first
 * compares the XML written before and after reading, then runs both models and compares their XML
 * again. Any property the formatter drops or changes therefore shows as a text difference. The
 * other two tests check references between elements: the task a call activity calls, and the
 * nested members of resource groups.
 */
package com.belrotro.lsim.simulation.serialization;

import static org.junit.Assert.assertEquals;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.CodeAttributeAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.CodeTokenAttributeRefExpression;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceExpressionANDGroup;
import com.belrotro.lsim.simulation.core.ResourceExpressionORGroup;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEventTimer;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.random.NegExpDistribution;
import com.belrotro.lsim.simulation.random.TriangularDistribution;
import com.belrotro.lsim.simulation.random.UniformDistribution;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Writes a model built in code to the model file format, reads it into a new model and checks
 * that the copy writes the same XML and runs to the same results.
 */
public class FormatterTest
{
	@Test
	public void copyWritesTheSameXmlAndRunsToTheSameResults() throws Exception
	{
		Model original = buildOrderModel();
		String written = write(original);
		Model copy = new Model();
		// The copy must write exactly the text it was read from, so each property the formatter
		// writes must also be read back.
		new Formatter().deserialize(copy, new ByteArrayInputStream(written.getBytes("UTF-8")), true);
		assertEquals(written, write(copy));

		// Long.MAX_VALUE sets no practical time limit, so the run is not cut short before the 40
		// orders can finish.
		new Executive(original).run(Long.MAX_VALUE);
		new Executive(copy).run(Long.MAX_VALUE);
		// 40 is the maximum number of tokens set on the Orders token type, so every order must
		// complete in the copy.
		assertEquals(40, ((Process) copy.getElements().find("Orders")).getNumberOfProcessesCompleted());
		// Written again after both runs, so whatever the formatter writes of the run's state must
		// match between the original and the copy.
		assertEquals(write(original), write(copy));
	}

	/** The copy of a call activity calls a fresh copy of the same task. */
	@Test
	public void copyKeepsTheTaskACallActivityCalls() throws Exception
	{
		Model original = new Model();
		// The task sits in the model's global definitions, outside any process, so the call
		// activity's reference crosses from the Caller process to them.
		Task shared = new Task(original.getGlobalDefinitions(), "Shared");
		new CallActivity(new Process(original, "Caller"), "Use").setActivity(shared);
		Model copy = new Model();
		new Formatter().deserialize(copy, new ByteArrayInputStream(write(original).getBytes("UTF-8")), true);
		CallActivity use = (CallActivity) ((Process) copy.getElements().find("Caller")).getElements().find("Use");
		// The call instance's name joins the call activity and the called task with a hyphen, so
		// this name shows that the copy's Use still calls Shared.
		assertEquals("Use-Shared", use.getCallInstance().getName());
	}

	/** The copy of a task keeps the members of its AND and OR resource groups. */
	@Test
	public void copyKeepsTheMembersOfResourceGroups() throws Exception
	{
		Model original = new Model();
		Task task = new Task(new Process(original, "P"), "T");
		// No resources named A, B or C are created; only the shape of the resource expression is
		// checked, not whether it resolves.
		ResourceExpressionORGroup either = new ResourceExpressionORGroup();
		either.add(new ResourceReferenceExpression("A", 1));
		either.add(new ResourceReferenceExpression("B", 1));
		ResourceExpressionANDGroup both = new ResourceExpressionANDGroup();
		both.add(either);
		both.add(new ResourceReferenceExpression("C", 1));
		task.getResourceRule().setResourceExpression(both);
		Model copy = new Model();
		new Formatter().deserialize(copy, new ByteArrayInputStream(write(original).getBytes("UTF-8")), true);
		Task read = (Task) ((Process) copy.getElements().find("P")).getElements().find("T");
		ResourceExpressionANDGroup readBoth = (ResourceExpressionANDGroup) read.getResourceRule().getResourceExpression();
		// The AND group holds the OR group and C, and the OR group at index 0 holds A and B, so
		// both levels of nesting survive.
		assertEquals(2, readBoth.size());
		assertEquals(2, ((ResourceExpressionORGroup) readBoth.get(0)).size());
	}

	/**
	 * Serializes into memory and decodes as UTF-8, the same encoding the tests pass to getBytes
	 * when reading the text back.
	 */
	private static String write(Model model) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Formatter().serialize(model, out);
		return out.toString("UTF-8");
	}

	/**
	 * 40 orders arrive by a timer start event; a clerk checks each one (triangular time, marks it
	 * checked), four in five are shipped (uniform time), the others rejected, and each waits a timer
	 * before it ends. The token type shares its process's name, so the copy resolves FQNs rightly.
	 */
	private static Model buildOrderModel() throws Exception
	{
		Model model = new Model();
		model.setCalendar(new GregorianCalendar(2013, 0, 7, 8, 0, 0));
		Resource clerk = new Resource(model, "Clerk");
		// Two clerks are available, so up to two Check requests of one unit each can be served at
		// once.
		clerk.setQuantity(2);
		Process process = new Process(model, "Orders");
		ProcessInput input = new ProcessInput(process, "Input");
		StartEventTimer start = new StartEventTimer(process, "Received");
		// The negative-exponential, triangular and uniform settings must be read back with the
		// same parameters for the first XML comparison to pass.
		start.getTime().setExpression(new NegExpDistribution(start, 10));
		Task check = new Task(process, "Check");
		check.getTaskTime().setExpression(new TriangularDistribution(check, 2, 4, 9));
		check.getResourceRule().setResource(clerk);
		check.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Clerk", 1));
		// Each token entering Check gets its Checked attribute set to 1 by this statement, which
		// the copy must also write and read back.
		check.getTokenEnterStatements().add(new CodeAttributeAssignmentStmt(
				new CodeTokenAttributeRefExpression("Checked"), new CodePrimitiveExpression(1)));
		XORSplitJunction approved = new XORSplitJunction(process, "Approved");
		approved.setMode(2);
		Task ship = new Task(process, "Ship");
		ship.getTaskTime().setExpression(new UniformDistribution(ship, 5, 15));
		Task reject = new Task(process, "Reject");
		reject.getTaskTime().setExpression(2.0);
		XORJoinJunction done = new XORJoinJunction(process, "Done");
		IntermediateCatchEventTimer wait = new IntermediateCatchEventTimer(process, "Wait");
		wait.getTime().setExpression(1.0);
		EndEvent end = new EndEvent(process, "Handled");
		ProcessOutput output = new ProcessOutput(process, "Output");

		SequenceFlow.create(input, start);
		SequenceFlow.create(start, check);
		SequenceFlow.create(check, approved);
		// The conditions 0.8 and 0.2 on Approved's two outgoing flows sum to 1.
		SequenceFlow.create(approved, ship).getCondition().setExpression(0.8);
		SequenceFlow.create(approved, reject).getCondition().setExpression(0.2);
		SequenceFlow.create(ship, done);
		SequenceFlow.create(reject, done);
		SequenceFlow.create(done, wait);
		SequenceFlow.create(wait, end);
		SequenceFlow.create(end, output);

		TokenType orders = new TokenType(process, "Orders");
		orders.setProcessInput(input);
		orders.getMaxNumberOfTokens().setExpression(40);
		orders.setStartElement(start);
		// Declares, on the token type, the Checked attribute that the enter statement of Check
		// assigns.
		orders.getTokenAttributes().add(Attribute.create(model, "Checked", 1));
		return model;
	}
}
