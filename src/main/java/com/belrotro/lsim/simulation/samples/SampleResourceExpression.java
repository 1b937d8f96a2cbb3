/*
 * Builds small process models in code and runs each one through an Executive to check how task
 * resource rules claim, produce and consume resources. Each test follows the same pattern. It
 * creates a Process with its entry and exit points, a start event, a TokenType that caps how many
 * tokens enter, one or more tasks and a resource tree. It then sets a resource expression on each
 * task's resource rule, wires the elements with SequenceFlow.create, runs the executive and
 * asserts on resource, task or process counters. Most tests build into the inherited model field,
 * while the XOR routing and hierarchy tests use a local Model that shadows it.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.ANDJoinJunction;
import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.CodeBinaryExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyRefExpression;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceBinaryExpression;
import com.belrotro.lsim.simulation.core.ResourceConsumeExpression;
import com.belrotro.lsim.simulation.core.ResourceProduceExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.ResourceUsedByExpression;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TaskCycle;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.NormalDistribution;

/**
 * Groups resource-expression scenarios as test methods; the model field they build into is not
 * declared here, so it comes from the superclass.
 */
public class SampleResourceExpression extends TestCase {
	/**
	 * Passes the test name straight to the superclass constructor.
	 */
	public SampleResourceExpression(String name) {
		super(name);
	}
	
	/**
	 * Two tokens each need two units from either Developer or Consultant, joined by operator code
	 * 2. Consultant has no units, so only Developer can serve them.
	 */
	public void testTestResourceORExpression() throws NameAlreadyExistException, ScriptCompileException, SimulationException
	{
		Process process = new Process(model, "Process");
		ProcessInput model0 = new ProcessInput(process, "Process Input");
		ProcessOutput model4 = new ProcessOutput(process, "Process Output");
		StartEvent startEvent = new StartEvent(process, "startEvent");
		TokenType tokens = new TokenType(process, "tokens");
		// Caps the run at two tokens, so every count asserted below is out of 2.
		tokens.getMaxNumberOfTokens().setExpression(2.0);
		tokens.setProcessInput(model0);
		Task task1 = new Task(process, "task1");
		task1.getTaskTime().setExpression(5.0);
		EndEvent endEvent = new EndEvent(process, "endEvent");
		Resource resourcesAll = new Resource(process, "Resources");
		Resource devRes = new Resource(resourcesAll, "Developer");
		devRes.setQuantity(2);
		Resource consultRes = new Resource(resourcesAll, "Consultant");
		// With zero Consultant units, the Consultant side of the expression can never be
		// satisfied, which forces every token onto Developer.
		consultRes.setQuantity(0);
		// Each reference asks for 2 units, the whole Developer quantity, so only one token can
		// hold developers at a time.
		ResourceReferenceExpression devExpr = new ResourceReferenceExpression("Developer", 2);
		ResourceReferenceExpression consultOrDevExpr = new ResourceReferenceExpression("Consultant", 2);
		ResourceBinaryExpression orExpression = new ResourceBinaryExpression(devExpr, 2, consultOrDevExpr);
		task1.getResourceRule().setResource(resourcesAll);
		// The expression names resources by string, and setResource above gives the rule the
		// Resources parent under which Developer and Consultant were created.
		task1.getResourceRule().setResourceExpression(orExpression);
		SequenceFlow.create(model0, startEvent);
		SequenceFlow.create(startEvent, task1);
		SequenceFlow.create(task1, endEvent);
		SequenceFlow.create(endEvent, model4);
		Executive executive = new Executive(model);
		// Runs with the largest possible time limit, so the asserts below check the counters once
		// the run has returned.
		executive.run(Long.MAX_VALUE);
		assertTrue(task1.getNumberOfTokensCompleted() == 2);
		assertTrue(devRes.getNumberStarted() == 2);
		// Only one start is immediate: the first token takes both developers for the 5.0 task
		// time, and the second must wait for their release.
		assertTrue(devRes.getNumberStartedImmediately() == 1);
		assertTrue(devRes.getNumberCompleted() == 2);
	}
	
	/**
	 * Same layout as the previous test, but both resources have 2 units and operator code 1 joins
	 * the two 2-unit references, so a token takes all of both pools.
	 */
	public void testANDResources() throws NameAlreadyExistException, ScriptCompileException, SimulationException {
		Process process = new Process(model, "Process");
		ProcessInput model0 = new ProcessInput(process, "Process Input");
		ProcessOutput model4 = new ProcessOutput(process, "Process Output");
		StartEvent startEvent = new StartEvent(process, "startEvent");
		TokenType tokens = new TokenType(process, "tokens");
		tokens.getMaxNumberOfTokens().setExpression(2.0);
		tokens.setProcessInput(model0);
		Task task1 = new Task(process, "task1");
		task1.getTaskTime().setExpression(5.0);
		EndEvent endEvent = new EndEvent(process, "endEvent");
		Resource resourcesAll = new Resource(process, "Resources");
		Resource devRes = new Resource(resourcesAll, "Developer");
		devRes.setQuantity(2);
		Resource consultRes = new Resource(resourcesAll, "Consultant");
		// Consultant now has two units, so the Consultant side can be met, unlike the
		// zero-quantity setup above.
		consultRes.setQuantity(2);
		ResourceReferenceExpression devExpr = new ResourceReferenceExpression("Developer", 2);
		ResourceReferenceExpression consultOrDevExpr = new ResourceReferenceExpression("Consultant", 2);
		// Operator code 1 here against 2 above is the only change in the expression between the
		// two tests.
		ResourceBinaryExpression andExpression = new ResourceBinaryExpression(devExpr, 1, consultOrDevExpr);
		task1.getResourceRule().setResource(resourcesAll);
		task1.getResourceRule().setResourceExpression(andExpression);
		SequenceFlow.create(model0, startEvent);
		SequenceFlow.create(startEvent, task1);
		SequenceFlow.create(task1, endEvent);
		SequenceFlow.create(endEvent, model4);
		Executive executive = new Executive(model);
		executive.run(Long.MAX_VALUE);
		// Both resources must show two starts, so each of the two tokens drew from Developer and
		// Consultant together.
		assertTrue(devRes.getNumberStarted() == 2 &&
				   consultRes.getNumberStarted() == 2);
		// One immediate start per resource means the second token waited until the first released
		// both pools.
		assertTrue(devRes.getNumberStartedImmediately() == 1 &&
				   consultRes.getNumberStartedImmediately() == 1);
		assertTrue(devRes.getNumberCompleted() == 2 &&
				   consultRes.getNumberCompleted() == 2);
	}
	
	/**
	 * One hundred tokens pass a two-cycle task whose rule produces one Developers unit per token.
	 * Availability should grow from 10 to 10 + 100 × 1 = 110.
	 */
	public void testResourceProduce() throws NameAlreadyExistException, ScriptCompileException, SimulationException
	{
		Process process = new Process(model,  "Recruitment Process");
		ProcessInput model0 = new ProcessInput(process, "Process Input");
		ProcessOutput model4 = new ProcessOutput(process, "Process Output");
		StartEvent startEvent = new StartEvent(process, "startEvent");
		TokenType tokens = new TokenType(process, "Hire Requests");
		tokens.getMaxNumberOfTokens().setExpression(100.0);
		tokens.setProcessInput(model0);
		// A TaskMultiCycle takes its timing from the cycles created on it rather than from a
		// single task time; the create result is cast to TaskCycle to reach getCycleTime.
		TaskMultiCycle task1 = new TaskMultiCycle(process, "task1");
		TaskCycle taskCycle1 = (TaskCycle) task1.getCycles().create("Processing");
		TaskCycle taskCycle2 = (TaskCycle) task1.getCycles().create("Processing2");
		taskCycle1.getCycleTime().setExpression(10.0);
		// The second cycle draws its time from a NormalDistribution (25.0 and 5.6 as passed), so
		// durations vary, but the asserted totals depend only on the token count.
		taskCycle2.getCycleTime().setExpression(new CodeFunctionExpression(new NormalDistribution(task1, 25.0, 5.6)));
		Resource devRes = new Resource(process, "Developers");
		devRes.setQuantity(10);
		task1.getResourceRule().setResource(devRes);
		// A produce expression adds units instead of borrowing them, which is why availability
		// ends above the starting quantity.
		task1.getResourceRule().setResourceExpression(new ResourceProduceExpression("Developers", 1));
		EndEvent endEvent = new EndEvent(process, "endEvent");
		SequenceFlow.create(model0, startEvent);
		SequenceFlow.create(startEvent, task1);
		SequenceFlow.create(task1, endEvent);
		SequenceFlow.create(endEvent, model4);
		
		Executive executive = new Executive(model);
		// Calling initialize before run lets the test read the starting availability before any
		// token has entered.
		executive.initialize();
		assertTrue(devRes.getAvailable() == 10);
		executive.run(Long.MAX_VALUE);
		// 10 initial units plus 100 tokens × 1 produced gives the expected 110.
		assertTrue(devRes.getAvailable() == 110);
	}
	
	/**
	 * Mirror of the produce test: a consume expression removes one unit per token, so 100 tokens
	 * take availability from 110 down to 10.
	 */
	public void testResourceConsume() throws NameAlreadyExistException, ScriptCompileException, SimulationException
	{
		Process process = new Process(model,  "The Boot Process");
		ProcessInput model0 = new ProcessInput(process, "Process Input");
		ProcessOutput model4 = new ProcessOutput(process, "Process Output");
		StartEvent startEvent = new StartEvent(process, "startEvent");
		TokenType tokens = new TokenType(process, "Removal Requests");
		tokens.getMaxNumberOfTokens().setExpression(100.0);
		tokens.setProcessInput(model0);
		TaskMultiCycle task1 = new TaskMultiCycle(process, "task1");
		TaskCycle taskCycle1 = (TaskCycle) task1.getCycles().create("Processing");
		TaskCycle taskCycle2 = (TaskCycle) task1.getCycles().create("Processing2");
		taskCycle1.getCycleTime().setExpression(10.0);
		taskCycle2.getCycleTime().setExpression(new CodeFunctionExpression(new NormalDistribution(task1, 25.0, 5.6)));
		Resource devRes = new Resource(process, "Developers");
		// 110 units cover all 100 one-unit consumptions and leave 10, so no token should be stuck
		// waiting for supply.
		devRes.setQuantity(110);
		task1.getResourceRule().setResource(devRes);
		// Consumed units are not handed back when a token finishes, unlike the reference
		// expressions in the first two tests.
		task1.getResourceRule().setResourceExpression(new ResourceConsumeExpression("Developers", 1));
		EndEvent endEvent = new EndEvent(process, "endEvent");
		SequenceFlow.create(model0, startEvent);
		SequenceFlow.create(startEvent, task1);
		SequenceFlow.create(task1, endEvent);
		SequenceFlow.create(endEvent, model4);
		
		Executive executive = new Executive(model);
		executive.initialize();	
		assertTrue(devRes.getAvailable() == 110);
		executive.run(Long.MAX_VALUE);
		// 110 initial minus 100 tokens × 1 consumed gives the expected 10.
		assertTrue(devRes.getAvailable() == 10);
	}
	
	/**
	 * Two branches compete for one Service pool of 1000 units with a minimum of 500. task1 asks
	 * for 100 per token and task2 for 600, and the asserts expect every task1 token to finish and
	 * none of task2's.
	 */
	public void testResourceConsume2() throws NameAlreadyExistException, ScriptCompileException, SimulationException
	{
		Process process = new Process(model,  "The Boot Process");
		ProcessInput model0 = new ProcessInput(process, "Process Input");
		ProcessOutput model4 = new ProcessOutput(process, "Process Output");
		// Two start events each receive flow from the same ProcessInput, so each branch gets its
		// own stream of tokens.
		StartEvent startEvent = new StartEvent(process, "startEvent1");
		StartEvent startEvent2 = new StartEvent(process, "startEvent2");
		TokenType tokens = new TokenType(process, "Removal Requests");
		tokens.getMaxNumberOfTokens().setExpression(100.0);
		tokens.setProcessInput(model0);
		TaskMultiCycle task1 = new TaskMultiCycle(process, "task1");
		TaskCycle taskCycle1 = (TaskCycle) task1.getCycles().create("Processing");
		taskCycle1.getCycleTime().setExpression(10.0);
		TaskMultiCycle task2 = new TaskMultiCycle(process, "task2");
		TaskCycle taskCycle12 = (TaskCycle) task2.getCycles().create("Processing");
		taskCycle12.getCycleTime().setExpression(15.0);
		Resource devRes = new Resource(process, "Service");
		devRes.setQuantity(1000);
		// The minimum of 500 is the only difference from an ordinary pool. Granting 600 units
		// would leave 1000 − 600 = 400, under that minimum, while 100-unit grants stay above it.
		devRes.setMinimum(500);
		task1.getResourceRule().setResource(devRes);
		// A reference expression borrows units for the cycle's duration, so task1's 100-unit holds
		// are returned after each 10.0 cycle.
		task1.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Service", 100));
		task2.getResourceRule().setResource(devRes);
		task2.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Service", 600));
		EndEvent endEvent = new EndEvent(process, "endEvent1");
		EndEvent endEvent2 = new EndEvent(process, "endEvent2");
		SequenceFlow.create(model0, startEvent);
		SequenceFlow.create(startEvent, task1);
		SequenceFlow.create(task1, endEvent);
		// The second branch is wired from the same input as the first. The arrival asserts show
		// that each branch sees all 100 tokens.
		SequenceFlow.create(model0, startEvent2);
		SequenceFlow.create(startEvent2, task2);
		SequenceFlow.create(task2, endEvent2);
		SequenceFlow.create(endEvent2, model4);
		Executive executive = new Executive(model);
		executive.run(Long.MAX_VALUE);
		// Prints both end-event counts to the console before the asserts check them.
		System.out.println(endEvent.getNumberCompleted());
		System.out.println(endEvent2.getNumberCompleted());
		assertTrue(endEvent.getNumberCompleted() == 100);
		assertTrue(endEvent2.getNumberCompleted() == 0);
		assertTrue(task1.getNumberOfTokensArrived() == 100);
		// task2 still counts 100 arrivals while completing none, so its tokens reach the task and
		// then wait on the Service pool.
		assertTrue(task2.getNumberOfTokensArrived() == 100);
		assertTrue(task1.getNumberOfTokensCompleted() == 100);
		assertTrue(task2.getNumberOfTokensCompleted() == 0);
	}
	
	/**
	 * An XOR split routes 200 tokens by comparing a Developers resource property with 50. task1
	 * consumes one developer per token, so the property changes as tokens pass, and the asserts
	 * expect a 52 / 148 split.
	 */
	public void testResourceRoutingExpressionWithXOR() throws NameAlreadyExistException, ScriptCompileException, SimulationException
	{
		// This local Model shadows the inherited one, so this test builds in a model of its own.
		Model model = new Model();
		model.getLogger().setTraceLevel(4);
		Process process = new Process(model,  "process");
		ProcessInput input = new ProcessInput(process,  "Process Input");
		ProcessOutput output = new ProcessOutput(process, "Process Output");
		StartEvent start = new StartEvent(process, "startEvent");
		
		TokenType tokens = new TokenType(process, "tokens");
		tokens.getMaxNumberOfTokens().setExpression(200.0);
		tokens.setProcessInput(input);
		
		XORSplitJunction xorSplit = new XORSplitJunction(process, "xorSplit");
		xorSplit.setMode(2);
		XORJoinJunction xorJoin = new XORJoinJunction(process, "xorJoin");
		
		Resource developersRes = new Resource(process, "Developers");
		// Starts with 100 developers; each token routed to task1 consumes one, and that shifts the
		// value the routing conditions read.
		developersRes.setQuantity(100);
		TaskMultiCycle task1 = new TaskMultiCycle(process, "task1");
		TaskCycle t1C1 = (TaskCycle) task1.getCycles().create("Processing");
		TaskMultiCycle task2 = new TaskMultiCycle(process, "task2");
		TaskCycle t2C1 = (TaskCycle) task2.getCycles().create("Processing");

		task1.getResourceRule().setResource(developersRes);
		task1.getResourceRule().setResourceExpression(new ResourceConsumeExpression("Developers", 1));

		EndEvent end = new EndEvent(process, "endEvent");
		
		// routing conditions comparing a resource property against 50 (operator codes 8 and 5)
		CodeBinaryExpression rule1 = new CodeBinaryExpression(new CodeResourcePropertyRefExpression(developersRes, 2), 8, new CodePrimitiveExpression(50L));
		// Both conditions read property 2 of the same Developers resource against 50, so which one
		// holds changes as task1 consumes units.
		CodeBinaryExpression rule2 = new CodeBinaryExpression(new CodeResourcePropertyRefExpression(developersRes, 2), 5, new CodePrimitiveExpression(50L));
		
		SequenceFlow.create(input, start);
		SequenceFlow.create(start, xorSplit);
		// The condition sits on the flow returned by create, so it only guards the split-to-task1
		// edge.
		SequenceFlow.create(xorSplit, task1).getCondition().setExpression(rule1);
		SequenceFlow.create(xorSplit, task2).getCondition().setExpression(rule2);
		SequenceFlow.create(task1, xorJoin);
		SequenceFlow.create(task2, xorJoin);
		SequenceFlow.create(xorJoin, end);
		SequenceFlow.create(end, output);
		
		Executive executive = new Executive(model);
		executive.run(Long.MAX_VALUE);
		
		assertTrue(process.getNumberOfProcessesCompleted() == 200);
		// 52 tokens through task1 and 148 through task2 add up to the 200 processes asserted
		// complete.
		assertTrue(task1.getNumberOfTokensCompleted() == 52);
		assertTrue(task2.getNumberOfTokensCompleted() == 148);
	}

	/**
	 * Builds a resource tree under Development that is several levels deep. An AND split sends
	 * every token to two functions: Function 1 asks for the Tina leaf by name, and Function 2 asks
	 * for the Development root.
	 */
	public void testResourceHierarchy() throws NameAlreadyExistException, ScriptCompileException, SimulationException
	{
		Model model = new Model();
		model.getLogger().setTraceLevel(4);
		Process process = new Process(model, "process");
		ProcessInput input = new ProcessInput(process, "Process Input");
		ProcessOutput output = new ProcessOutput(process, "Process Output");
		StartEvent start = new StartEvent(process, "startEvent");
		
		TokenType tokens = new TokenType(process, "tokens");
		tokens.getMaxNumberOfTokens().setExpression(100.0);
		tokens.setProcessInput(input);
		
		ANDSplitJunction andSplit = new ANDSplitJunction(process, "andSplit");
		ANDJoinJunction andJoin = new ANDJoinJunction(process, "andJoin");
		
		// Each Resource is created under the one given as its first argument, which forms the
		// tree; Development hangs directly under the process.
		Resource dev = new Resource(process, "Development");
		Resource testing = new Resource(dev, "Test Automation");
		Resource leader = new Resource(dev, "Leader");
		Resource sm = new Resource(leader, "Senior Manager");
		Resource dr = new Resource(sm, "Dr Bossman");
		Resource vice = new Resource(sm, "Mr Vice");
		Resource prog = new Resource(dev, "Chief Programmer");
		Resource mrSmart = new Resource(prog, "Mr Smart");
		Resource mrClever = new Resource(mrSmart, "Mr Clever");
		Resource tech = new Resource(dev, "Tech Writer");
		Resource tina = new Resource(tech, "Tina");
		Resource coder = new Resource(dev, "Mr Coder");
		Resource imp = new Resource(dev, "Mrs M Plementer");
		
		// Quantities are set only on leaf resources, and each person leaf has a single unit, so
		// Tina can serve only one token at a time.
		testing.setQuantity(3);
		dr.setQuantity(1);
		vice.setQuantity(1);
		mrClever.setQuantity(1);
		tina.setQuantity(1);
		coder.setQuantity(1);
		imp.setQuantity(1);
		
		TaskMultiCycle func1 = new TaskMultiCycle(process, "Function 1");
		// This create overload takes the cycle time directly, 10.0 here and 2.0 for Function 2,
		// instead of setting it on the returned cycle.
		func1.getCycles().create("Processing", 10.0);
		TaskMultiCycle func2 = new TaskMultiCycle(process, "Function 2");
		func2.getCycles().create("Processing", 2.0);
		
		func1.getResourceRule().setResource(dev);
		// The rule's resource is the Development root, while the expression names the Tina leaf
		// deep inside it, so the name has to be found within that subtree.
		func1.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Tina", 1));
		
		func2.getResourceRule().setResource(dev);
		// Asks for one unit of Development itself, the root the rule already points to.
		func2.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Development", 1));
		
		EndEvent end = new EndEvent(process, "endEvent");
		SequenceFlow.create(input, start);
		SequenceFlow.create(start, andSplit);
		SequenceFlow.create(andSplit, func1);
		SequenceFlow.create(andSplit, func2);
		SequenceFlow.create(func1, andJoin);
		SequenceFlow.create(func2, andJoin);
		SequenceFlow.create(andJoin, end);
		SequenceFlow.create(end, output);
		
		Executive executive = new Executive(model);
		executive.run(Long.MAX_VALUE);

		assertTrue(process.getNumberOfProcessesCompleted() == 100);
		// Tina completing 100 times means every one of the 100 tokens was served by that
		// single-unit leaf in Function 1.
		assertTrue(tina.getNumberCompleted() == 100);
	}
	
	/**
	 * One hundred units hang directly on the model. An AND split runs each of 1000 tokens through
	 * a used-by task and a producing task, and the final availability reflects only production.
	 */
	public void testResourceUsedBy() throws ScriptCompileException, NameAlreadyExistException, SimulationException
	{
		model.getLogger().setTraceLevel(4);
		// The resource's parent is the model, not a process, so any task's rule in the model can
		// point at it.
		Resource resource = new Resource(model, "Resource");
		resource.setQuantity(100);
		
		Process process = new Process(model, "process");
		StartEvent start = new StartEvent(process, "se");
		ANDSplitJunction split = new ANDSplitJunction(process, "AND Split");
		ANDJoinJunction join = new ANDJoinJunction(process, "AND Join");
		EndEvent end = new EndEvent(process, "ev1");
		TokenType token = new TokenType(process, "tokens");
		// 1000 tokens arriving 1.0 apart. Binding them to the start event directly replaces the
		// ProcessInput wiring that the other tests use.
		token.getMaxNumberOfTokens().setExpression(1000.0);
		token.getInterArrivalTime().setExpression(1.0);
		token.setStartElement(start);
		
		Task t1 = new Task(process, "Task 1");
		Task t2 = new Task(process, "Task 2");
		t1.getTaskTime().setExpression(10.0);
		t2.getTaskTime().setExpression(50.0);

		t1.getResourceRule().setResource(resource);
		// A used-by expression for all 100 starting units. The final assert shows it leaves no
		// lasting change in availability.
		t1.getResourceRule().setResourceExpression(new ResourceUsedByExpression("Resource", 100));
		t2.getResourceRule().setResource(resource);
		// Each token through Task 2 produces 100 units, so 1000 tokens add 100000 units.
		t2.getResourceRule().setResourceExpression(new ResourceProduceExpression("Resource", 100));

		SequenceFlow.create(start, split);
		SequenceFlow.create(split, t1);
		SequenceFlow.create(split, t2);
		SequenceFlow.create(t1, join);
		SequenceFlow.create(t2, join);
		SequenceFlow.create(join, end);
		
		Executive exec = new Executive(model);
		exec.run(Long.MAX_VALUE);
		
		// 100 starting units + 1000 tokens × 100 produced = 100100.
		assertTrue(resource.getAvailable() == 100100);
	}
}
