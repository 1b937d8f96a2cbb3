/*
 * Builds small process models in which several tasks draw on one resource of quantity one, runs
 * the executive with increasing time arguments and checks each task's completion counts against
 * the schedule that this sharing should give. Each test creates the elements, gives every task a
 * resource rule naming the shared resource, and links everything with sequence flows before the
 * first run call. In each test only the first task's resource reference is built with a true flag.
 * Counts are read after each run, so they add up over all earlier runs.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.epc.ArisEvent;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

public class SampleResourceCommit extends TestCase {

	public SampleResourceCommit(String name) {
		super(name);
	}
	
	// one developer shared by three consecutive tasks
	public void testSingleResourceAtConsecutiveTasks() throws NameAlreadyExistException, SimulationException, ScriptCompileException {
		com.belrotro.lsim.simulation.core.Process process = new com.belrotro.lsim.simulation.core.Process(model,"Process");
		ProcessInput input = new ProcessInput(process,"Process Input");
		ProcessOutput output= new ProcessOutput(process,"Process Output");
		Resource resource = new Resource(model,"Developer");
		// The expected counts below assume a single developer unit serving all three tasks.
		resource.setQuantity(1);
		StartEvent start = new StartEvent(process, "StartEvent"); 
		Task t1 = new Task(process, "Task1");
		Task t2 = new Task(process, "Task2");
		Task t3 = new Task(process, "Task3");
		// Each task takes 10 time units, which sets the 10-unit steps between the run calls below.
		t1.getTaskTime().setExpression(10.0);
		t2.getTaskTime().setExpression(10.0);
		t3.getTaskTime().setExpression(10.0);		
		EndEvent end = new EndEvent(process, "EndEvent"); 
		TokenType tokenType = new TokenType(process, "tokens");
		tokenType.setProcessInput(input);
		// Ten tokens in total, all arriving at time zero because the inter-arrival time is 0.
		tokenType.getMaxNumberOfTokens().setExpression(10.0);
		tokenType.getInterArrivalTime().setExpression(0.0); // immediate arrival
		
		
		// set the rules
		t1.getResourceRule().setResource(resource);
		// Only Task1's reference passes true; Task2 and Task3 use the two-argument constructor.
		t1.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Developer",1,true));
		t2.getResourceRule().setResource(resource);
		t2.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Developer",1));
		t3.getResourceRule().setResource(resource);
		t3.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Developer",1));		
		// connecting flows		
		SequenceFlow.create(input,start);	
		SequenceFlow.create(start,t1);	
		SequenceFlow.create(t1,t2);	
		SequenceFlow.create(t2,t3);
		SequenceFlow.create(t3,end);	
		SequenceFlow.create(end,output);				

		
		
		// At 10 the developer has finished Task1 for the first token, so neither later task has
		// any completions yet.
		executive.run(10.0);
		assertTrue(t1.getNumberOfTokensCompleted()==1);
		assertTrue(t2.getNumberOfTokensCompleted()==0);
		assertTrue(t3.getNumberOfTokensCompleted()==0);
		// Between 10 and 20 the developer works on Task2 for the first token instead of Task1 for
		// the second, so Task1 stays at 1.
		executive.run(20.0);		
		assertTrue(t1.getNumberOfTokensCompleted()==1);
		assertTrue(t2.getNumberOfTokensCompleted()==1);
		assertTrue(t3.getNumberOfTokensCompleted()==0);		
		// From 20 to 30 the developer returns to Task1 and takes the second token through it.
		executive.run(30.0);		
		assertTrue(t1.getNumberOfTokensCompleted()==2);
		assertTrue(t2.getNumberOfTokensCompleted()==1);
		assertTrue(t3.getNumberOfTokensCompleted()==0);
		executive.run(40.0);
		assertTrue(t1.getNumberOfTokensCompleted()==2);
		assertTrue(t2.getNumberOfTokensCompleted()==2);
		assertTrue(t3.getNumberOfTokensCompleted()==0);
		// The alternation continues: 120 units hold six Task1/Task2 pairs of 20 units each, and
		// Task3 still has no completion.
		executive.run(120.0);		
		assertTrue(t1.getNumberOfTokensCompleted()==6);		
		assertTrue(t2.getNumberOfTokensCompleted()==6);		
		assertTrue(t3.getNumberOfTokensCompleted()==0);		
		// Ten pairs end at 200 and Task3 first completes at 210, so the expected schedule holds
		// Task3 back until every token has passed Task2.
		executive.run(210.0);
		assertTrue(t1.getNumberOfTokensCompleted()==10);		
		assertTrue(t2.getNumberOfTokensCompleted()==10);		
		assertTrue(t3.getNumberOfTokensCompleted()==1);
	}
	
	public static void testSharedResourceCommittedAcrossParallelTasks() throws NameAlreadyExistException, ScriptCompileException, SimulationException {
		Model model = new Model();
		model.getLogger().setTraceLevel(4);
		Executive executive = new Executive(model);						
		com.belrotro.lsim.simulation.core.Process process = new com.belrotro.lsim.simulation.core.Process(model,"Process");
		ProcessInput input = new ProcessInput(process,"Process Input");
		ProcessOutput output= new ProcessOutput(process,"Process Output");
		
		// One worker is shared by F1 and F4 on one branch and by F2 on the other.
		Resource resource1 = new Resource(model,"worker");
		resource1.setQuantity(1);
		
		StartEvent start1 = new StartEvent(process, "StartEvent1");
		StartEvent start2 = new StartEvent(process, "StartEvent2");
		
		TaskMultiCycle tf1 = new TaskMultiCycle(process, "F1");
		ArisEvent e1 = new ArisEvent(process, "EventA");
		TaskMultiCycle tf4 = new TaskMultiCycle(process, "F4");
		TaskMultiCycle tf2 = new TaskMultiCycle(process, "F2");
		
		TaskMultiCycle tf5 = null; 
		
		// Each cycle lasts 10 time units.
		tf1.getCycles().create("ProcessingF1", 10.0).setProcessingMode(3);
		tf2.getCycles().create("ProcessingF2", 10.0).setProcessingMode(3);
		tf4.getCycles().create("ProcessingF4", 10.0).setProcessingMode(3);
		
		EndEvent end1 = new EndEvent(process, "EndEventA");
		EndEvent end2 = new EndEvent(process, "EndEventB");
		TokenType tokenType = new TokenType(process, "token1");
		tokenType.setProcessInput(input);
		// Two tokens; both start events are fed from the same process input.
		tokenType.getMaxNumberOfTokens().setExpression(2.0);
		
		// set the rules		
		tf1.getResourceRule().setResource(resource1);
		// F1 is again the only reference with true; F4 and F2 pass false.
		tf1.getResourceRule().setResourceExpression(new ResourceReferenceExpression("worker",1,true));
		
		tf4.getResourceRule().setResource(resource1);
		tf4.getResourceRule().setResourceExpression(new ResourceReferenceExpression("worker",1,false));
		tf2.getResourceRule().setResource(resource1);
		tf2.getResourceRule().setResourceExpression(new ResourceReferenceExpression("worker",1,false));
		
		// connecting flows
		
		SequenceFlow.create(input,start1);	
		SequenceFlow.create(start1,tf1);	
		SequenceFlow.create(tf1,e1);	
		SequenceFlow.create(e1,tf4);
		SequenceFlow.create(tf4,end1);	
		SequenceFlow.create(input,start2);	
		SequenceFlow.create(start2,tf2);	
		SequenceFlow.create(tf2,end2);	
		SequenceFlow.create(end1,output);
		SequenceFlow.create(end2,output);				
		// By 20 the worker is expected to have run F1 and then F4, 10 units each, for one token,
		// so F2 on the other branch has no completion yet.
		executive.run(20.0);	
		assertTrue("taskF1.getNumberOfTokensCompleted() == 1", tf1.getNumberOfTokensCompleted() == 1);
		assertTrue("taskF4.getNumberOfTokensCompleted() == 1", tf4.getNumberOfTokensCompleted() == 1);
		assertTrue("taskF2.getNumberOfTokensStarted() == 0", tf2.getNumberOfTokensCompleted() == 0);					
	}
}
