/*
 * Checks a two-process message round trip: each token of the first process reaches a service task
 * that sends a message starting the second process, whose message end event replies to that
 * service task. The second process's token type is tied to its message start event, and its task
 * holds each instance for a fixed time. After the run, the test asserts the end time, the
 * completion counts of both processes and the number of messages carried by each message flow.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.EndEventMessage;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.MessageFlow;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.ServiceTask;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.StartEventMessage;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import junit.framework.TestCase;

public class SampleServiceTask extends TestCase {
	
	/**
	 * Used as the token cap for both processes, so each should complete this many instances and
	 * each message flow should carry this many messages.
	 */
	private static final int DEFAULT_TOKEN_COUNT = 10;

	/**
	 * Constructs the test case with the specified name.
	 * 
	 * @param name The name of the test.
	 */
    public SampleServiceTask(String name) {
        super(name);
    }
    
    /**
     * Tests the service operations.
     * 
     * @throws NameAlreadyExistException
     * @throws ScriptCompileException
     * @throws SimulationException
     */
    public void testServiceTask() throws NameAlreadyExistException, ScriptCompileException, SimulationException {

		Model model = new Model();
		
		Executive executive = new Executive(model);
		
		Process serviceProc = new Process(model, "service task process");
    	// Tokens enter through a ProcessInput chained to the start event instead of being attached
    	// to the start element directly.
    	ProcessInput srvRepeat1 = new ProcessInput(serviceProc, "process input 1");
    	StartEvent srvStart = new StartEvent(serviceProc, "start");
    	ServiceTask topup = new ServiceTask(serviceProc, "service task");
    	EndEvent srvEnd = new EndEvent(serviceProc, "end");
    	ProcessOutput srvSink1 = new ProcessOutput(serviceProc, "process output 1");

    	SequenceFlow.create(srvRepeat1, srvStart);
    	SequenceFlow.create(srvStart, topup);
    	SequenceFlow.create(topup, srvEnd);
    	SequenceFlow.create(srvEnd, srvSink1);

    	TokenType tgenerator = new TokenType(serviceProc, "tokens");
		// The token type feeds the process input created above rather than a start element.
		tgenerator.setProcessInput(srvRepeat1);
		tgenerator.getMaxNumberOfTokens().setExpression(DEFAULT_TOKEN_COUNT);
		
		Process serviced = new Process(model, "called process");
    	ProcessInput servicedIn = new ProcessInput(serviced, "process input 2");
    	// A message start event begins the called process each time the service task sends it a
    	// message.
    	StartEventMessage servicedStart = new StartEventMessage(serviced, "start message");	    	
    	Task servicedTask = new Task(serviced, "called");
    	EndEventMessage servicedEnd = new EndEventMessage(serviced, "end message");
    	ProcessOutput servicedOut = new ProcessOutput(serviced, "process output 2");

		SequenceFlow.create(servicedIn, servicedStart);
		SequenceFlow.create(servicedStart, servicedTask);
		SequenceFlow.create(servicedTask, servicedEnd);
		SequenceFlow.create(servicedEnd, servicedOut);
		
    	TokenType tservicedIn = new TokenType(serviced, "tokens");
		tservicedIn.setProcessInput(servicedIn);
		tservicedIn.getMaxNumberOfTokens().setExpression(DEFAULT_TOKEN_COUNT);	
		
		// Binds the called process's token type to its message start event, so incoming messages
		// produce tokens of that type.
		servicedStart.setTokenType(tservicedIn);
		// Every called instance spends 10 time units in this task, which sets the simulated end
		// time checked below.
		servicedTask.getTaskTime().setExpression(10.0);
		
		// Outbound leg from the service task to the called process's message start; its quantity
		// counts messages sent.
		MessageFlow msgFlow1 = MessageFlow.create(topup, servicedStart);
		// Return leg from the called process's message end back to the service task.
		MessageFlow msgFlow2 = MessageFlow.create(servicedEnd, topup);

        // The executive was created before any process was added; reset is called right before the
        // run.
        executive.reset();
        executive.run((double) Long.MAX_VALUE);
        
		// All four checks rely on both token caps being the same value, so each side records
		// exactly one message per token.
		assertTrue(model.getCurrentTime() == 19);
		assertTrue(serviceProc.getNumberOfProcessesCompleted() == 10);
		assertTrue(serviced.getNumberOfProcessesCompleted() == 10);
		assertTrue(msgFlow1.getQuantity() == 10);
		assertTrue(msgFlow2.getQuantity() == 10);
    }
    

}
