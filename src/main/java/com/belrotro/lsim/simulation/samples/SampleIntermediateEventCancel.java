/*
 * Drives one JUnit test of cancelling a nested sub process. buildProcess wires a three-level
 * model, the test runs it through an Executive, and then it reads each element's counters back by
 * name. Sub Process1 splits into Task1 and Sub Process2 (Task2 then Task3). Task1 flows into a
 * cancel end event, and a cancel catch event attached to Sub Process1 routes to e3. Compensation
 * catch events attached to Task1, Sub Process2 and Task2 each flow to their own handler task. The
 * assertions fix which branches complete, which are terminated and which compensations fire.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.EndEventCancel;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateEventList;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import junit.framework.TestCase;

public class SampleIntermediateEventCancel extends TestCase {

    /**
     * Passes the test name to TestCase, which JUnit 3 uses to choose the test method to run.
     */
    public SampleIntermediateEventCancel(String name) {
        super(name);
    }

    /**
     * Cap on the tokens the token type generates; every count assertion compares against it, so
     * changing it moves all expected totals together.
     */
    private final static int tokenCount = 1000;
    
    /**
     * Tests Cancel Event on a Subprocess that has intermediate compensation events
     * on it's tasks and subprocess. The compensation events which are in scope should
     * be triggered when the activity is cancelled. The ones not in scope should be 
     * ignored.
     *   
     * @throws SimulationException
     * @throws ScriptCompileException
     * @throws NameAlreadyExistException
     */
    public void testIntermediateCatchEventCompensation() throws SimulationException, ScriptCompileException, NameAlreadyExistException {
        Model model = new Model();
        // Only the top process is returned, so the nested containers and their elements are
        // fetched by name below.
        Process process = buildProcess(model);
        
        // Each lookup is made on the container that buildProcess passed to that element's
        // constructor, and each cast must match the type created there.
        Process supProcess = (Process)process.getElements().find("Sub Process1");
        Process subProcess2 = (Process)supProcess.getElements().find("Sub Process2");

        Task t1 = (Task)supProcess.getElements().find("Task1");
        Task t2 = (Task)subProcess2.getElements().find("Task2");
        Task t3 = (Task)subProcess2.getElements().find("Task3");
        Task t4 = (Task)subProcess2.getElements().find("Task4");        
        Task t5 = (Task)supProcess.getElements().find("Task5");
        Task t6 = (Task)supProcess.getElements().find("Task6");
        EndEvent endEvent1 = (EndEvent)process.getElements().find("e1");
        EndEvent endEvent2 = (EndEvent)supProcess.getElements().find("e2");
        EndEvent endEvent3 = (EndEvent)process.getElements().find("e3");
        EndEventCancel endEvent4 = (EndEventCancel)supProcess.getElements().find("e4");
        EndEvent endEvent5 = (EndEvent)subProcess2.getElements().find("e5");        
        IntermediateCatchEventCompensation c1 = (IntermediateCatchEventCompensation)supProcess.getElements().find("c1");
        IntermediateCatchEventCompensation c2 = (IntermediateCatchEventCompensation)supProcess.getElements().find("c2");
        IntermediateCatchEventCompensation c3 = (IntermediateCatchEventCompensation)subProcess2.getElements().find("c3");      
        // The cancel catch event is created in the top process but attached to Sub Process1, so it
        // is looked up in the top process.
        IntermediateCatchEventCancel cancel = (IntermediateCatchEventCancel)process.getElements().find("Intermediate Cancel");

        Executive executive = new Executive(model);        
        
        // All assertions below read the counters left by this single run.
        executive.run(9.223372036854776E18);
                                              
        // Each token cancels Sub Process1 once, so the cancel catch event is expected to complete
        // once per token.
        assertTrue(cancel.getNumberOfTokensCompleted() == tokenCount);

        //All Tasks in scope should be compensated except task3
        assertTrue(c1.getNumberOfTokensCompleted() == tokenCount);
        // c2 is attached to Sub Process2, which ends terminated rather than completed, so it is
        // expected never to fire.
        assertTrue(c2.getNumberOfTokensCompleted() == 0);
        // c3 sits on Task2, which ends at 2.0, before Task1 ends at 5.0, so its compensation is
        // expected to run for each token.
        assertTrue(c3.getNumberOfTokensCompleted() == tokenCount);
        
        //Sub process cancelled - end event 4 and end event 3 triggered
        assertTrue(endEvent1.getNumberCompleted() == 0);
        // e2 and e5 lie on Sub Process2's normal exit path, which is cut off before Task3 ends.
        assertTrue(endEvent2.getNumberCompleted() == 0);
        // e3 is reachable only from the cancel catch event, and e4 is the cancel end event after
        // Task1.
        assertTrue(endEvent3.getNumberCompleted() == tokenCount);
        assertTrue(endEvent4.getNumberCompleted() == tokenCount);
        assertTrue(endEvent5.getNumberCompleted() == 0);
        
        // Tasks that didn't actually end are counted as terminated
        assertTrue(t1.getNumberOfTokensArrived() == tokenCount);
        assertTrue(t1.getNumberOfTokensCurrent() == 0);
        assertTrue(t1.getNumberOfTokensCurrentlyBusy() == 0);
        // Task1 runs its full 5.0 and is the activity that leads to the cancel, so it counts as
        // completed, not terminated.
        assertTrue(t1.getNumberOfTokensCompleted() == tokenCount);
        assertTrue(t1.getNumberOfTokensTerminated() == 0);
        assertTrue(t1.getNumberOfTokensFailed() == 0);
        
        assertTrue(t2.getNumberOfTokensArrived() == tokenCount);
        assertTrue(t2.getNumberOfTokensCurrent() == 0);
        assertTrue(t2.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t2.getNumberOfTokensCompleted() == tokenCount);
        assertTrue(t2.getNumberOfTokensTerminated() == 0);
        assertTrue(t2.getNumberOfTokensFailed() == 0);

        // With the configured times, Task2 runs from 0 to 2.0 and Task3 from 2.0 to 7.0, while
        // Task1 ends at 5.0. Task3 is therefore still busy at the cancel and is counted as
        // terminated.
        assertTrue(t3.getNumberOfTokensArrived() == tokenCount);
        assertTrue(t3.getNumberOfTokensCurrent() == 0);
        assertTrue(t3.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t3.getNumberOfTokensCompleted() == 0);
        assertTrue(t3.getNumberOfTokensTerminated() == tokenCount);
        assertTrue(t3.getNumberOfTokensFailed() == 0);

        // Task4 is reached only from c3, so these counts show the compensation handler ran once
        // per token.
        assertTrue(t4.getNumberOfTokensArrived() == tokenCount);
        assertTrue(t4.getNumberOfTokensCurrent() == 0);
        assertTrue(t4.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t4.getNumberOfTokensCompleted() == tokenCount);
        assertTrue(t4.getNumberOfTokensTerminated() == 0);
        assertTrue(t4.getNumberOfTokensFailed() == 0);
        
        //Task5 is never started because c2 is not triggered
        assertTrue(t5.getNumberOfTokensArrived() == 0);
        assertTrue(t5.getNumberOfTokensCurrent() == 0);
        assertTrue(t5.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t5.getNumberOfTokensCompleted() == 0);
        assertTrue(t5.getNumberOfTokensTerminated() == 0);
        assertTrue(t5.getNumberOfTokensFailed() == 0);
                        
        // Task 6 runs as compensation for Task1
        assertTrue(t6.getNumberOfTokensArrived() == tokenCount);
        assertTrue(t6.getNumberOfTokensCurrent() == 0);
        assertTrue(t6.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t6.getNumberOfTokensCompleted() == tokenCount);
        assertTrue(t6.getNumberOfTokensTerminated() == 0);
        assertTrue(t6.getNumberOfTokensFailed() == 0);
        
        // The top process still completes, through the cancel path to e3, while both sub processes
        // count as terminated.
        assertTrue(process.getNumberCurrent() == 0);
        assertTrue(process.getNumberOfProcessesStarted() == tokenCount);
        assertTrue(process.getNumberOfProcessesCompleted() == tokenCount);
        assertTrue(process.getNumberOfProcessesTerminated() == 0);

        // Sub Process1 is cancelled through e4, so none of its instances complete.
        assertTrue(supProcess.getNumberCurrent() == 0);
        assertTrue(supProcess.getNumberOfProcessesStarted() == tokenCount);
        assertTrue(supProcess.getNumberOfProcessesCompleted() == 0);
        assertTrue(supProcess.getNumberOfProcessesTerminated() == tokenCount);

        // Sub Process2 is nested in Sub Process1 and is expected to end with it as terminated.
        assertTrue(subProcess2.getNumberCurrent() == 0);
        assertTrue(subProcess2.getNumberOfProcessesStarted() == tokenCount);
        assertTrue(subProcess2.getNumberOfProcessesCompleted() == 0);
        assertTrue(subProcess2.getNumberOfProcessesTerminated() == tokenCount);            
    }

    /**
     * Creates every element with its parent container as the constructor argument, sets task times
     * and markers, and then wires sequence flows and attaches boundary events.
     */
    private Process buildProcess(Model model) throws NameAlreadyExistException, ScriptCompileException {
        Process process = new Process(model, "Process");
        ProcessInput processInput = new ProcessInput(process, "Process Input");
        ProcessOutput processOutput = new ProcessOutput(process, "Process Output");
        StartEvent startEvent1 = new StartEvent(process, "s1");
        TokenType tokenType = new TokenType(process, "tokens");  
        // The token type caps generation at tokenCount and feeds tokens into the top process
        // input.
        tokenType.getMaxNumberOfTokens().setExpression(tokenCount);
        tokenType.setProcessInput(processInput);

        EndEvent endEvent1 = new EndEvent(process, "e1");
        EndEvent endEvent3 = new EndEvent(process, "e3");
        
        // Created in the top process so that its outgoing flow to e3 lies outside Sub Process1,
        // the activity it is attached to.
        IntermediateCatchEventCancel iCancel = new IntermediateCatchEventCancel(process, "Intermediate Cancel");
        
        // Sub Process1 is nested in the top process, and its intermediate event list receives the
        // cancel catch event.
        Process supProcess = new Process(process, "Sub Process1");
        ((IntermediateEventList)supProcess.getIntermediateEvents()).add(iCancel);           

        ProcessInput supProcessInput = new ProcessInput(supProcess, "Sub Process Input");
        ProcessOutput supProcessOutput = new ProcessOutput(supProcess, "Sub Process Output");
                
        StartEvent startEvent2 = new StartEvent(supProcess, "s2");
        ANDSplitJunction andSplitJunction = new ANDSplitJunction(supProcess, "SplitJunction");
        Task t1 = new Task(supProcess, "Task1");
        Task t5 = new Task(supProcess, "Task5");
        Task t6 = new Task(supProcess, "Task6");
        // Task1 (5.0) must end after Task2 (2.0) but before Task3 would end, at 2.0 + 5.0 = 7.0;
        // the expected counts depend on that ordering.
        t1.getTaskTime().setExpression(5.0);
        t5.getTaskTime().setExpression(20.0);
        t6.getTaskTime().setExpression(10.0);
        
        // Task5 and Task6, like Task4 below, get marker 3 and have incoming flows only from
        // compensation events.
        t5.setActivityMarker(3);
        t6.setActivityMarker(3);        
        
        IntermediateCatchEventCompensation c1 = new IntermediateCatchEventCompensation(supProcess, "c1");
        IntermediateCatchEventCompensation c2 = new IntermediateCatchEventCompensation(supProcess, "c2");
        EndEvent endEvent2 = new EndEvent(supProcess, "e2");
        EndEventCancel endEvent4 = new EndEventCancel(supProcess, "e4");
        
        // Sub Process2 is nested inside Sub Process1 and has its own input, output, start and end.
        Process subProcess2 = new Process(supProcess, "Sub Process2");
        
        ProcessInput subProcessInput2 = new ProcessInput(subProcess2, "Sub Process Input2");
        ProcessOutput subProcessOutput2 = new ProcessOutput(subProcess2, "Sub Process Output2");
        
        StartEvent s3 = new StartEvent(subProcess2, "s3");
        Task t2 = new Task(subProcess2, "Task2");
        Task t3 = new Task(subProcess2, "Task3");
        Task t4 = new Task(subProcess2, "Task4");
        t2.getTaskTime().setExpression(2.0);
        t3.getTaskTime().setExpression(5.0);
        t4.getTaskTime().setExpression(10.0);
        
        t4.setActivityMarker(3);
        
        IntermediateCatchEventCompensation c3 = new IntermediateCatchEventCompensation(subProcess2, "c3");
        EndEvent endEvent5 = new EndEvent(subProcess2, "e5");
        
        // Build the flow
        SequenceFlow.create(processInput, startEvent1);
        SequenceFlow.create(startEvent1, supProcessInput);
        SequenceFlow.create(supProcessInput, startEvent2);
        SequenceFlow.create(startEvent2, andSplitJunction);
        // The AND split starts Task1 and Sub Process2 side by side for each token.
        SequenceFlow.create("f-task1", andSplitJunction, t1);        
        SequenceFlow.create("f-task2", andSplitJunction, subProcessInput2);

        // Task1 leads straight to the cancel end event, so finishing Task1 cancels Sub Process1.
        SequenceFlow.create(t1, endEvent4);
        
        SequenceFlow.create(subProcessInput2, s3);
        SequenceFlow.create(s3, t2);
        SequenceFlow.create(t2, t3);
        SequenceFlow.create(t3, endEvent5);
        SequenceFlow.create(endEvent5, subProcessOutput2);
        
        // Normal exit of Sub Process2 through e2 to Sub Process1's output; the test expects it not
        // to be taken.
        SequenceFlow.create(subProcessOutput2, endEvent2);
        SequenceFlow.create(endEvent2, supProcessOutput);
        SequenceFlow.create(endEvent4, supProcessOutput);
        
        SequenceFlow.create(supProcessOutput, endEvent1);
        // The cancel catch event's outgoing flow is the path by which the top process reaches its
        // output in this run.
        SequenceFlow.create(iCancel, endEvent3);
        SequenceFlow.create(endEvent3, processOutput);        
        SequenceFlow.create(endEvent1, processOutput);

        // Each compensation event gets a flow to its handler task and is then attached to the
        // activity it guards: c1 to Task1, c2 to Sub Process2 and c3 to Task2.
        SequenceFlow.create(c1, t6); // Compensate task 6, STD should run
        SequenceFlow.create(c2, t5); // Compensate task5 - not triggered
        SequenceFlow.create(c3, t4); // Compensate task4 - should run
        ((IntermediateEventList)t1.getIntermediateEvents()).add(c1);
        ((IntermediateEventList)subProcess2.getIntermediateEvents()).add(c2);
        ((IntermediateEventList)t2.getIntermediateEvents()).add(c3);
        
        return process;
    }
    
}
