/*
 * Drives one JUnit test of compensation end events. buildProcess wires a top process whose AND
 * split runs a sub process (Task11) beside Task2, and each of two compensation end events names
 * one activity to compensate. Compensation catch events attached to Task2 and to the sub process
 * route to Task4 and Task3. The test runs the model through an Executive, then checks counters by
 * name and the start-to-end duration of every token in the collection.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.EndEventCompensation;
import com.belrotro.lsim.simulation.core.Executive;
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

public class SampleIntermediateEventCompensation extends TestCase {

    public SampleIntermediateEventCompensation(String name) {
        super(name);
    }

    /**
     * Token cap shared by the token type, the token collection capacity and every count assertion.
     */
    private final static int tokenCount = 1000;
    
    /**
     * Compensation Intermediate at Task level compensates the task, 
     * compensation at Subprocess level compensates the subprocess.
     * Tests Compensation at the appropriate level.
     *   
     * @throws SimulationException
     * @throws ScriptCompileException
     * @throws NameAlreadyExistException
     */
    public void testIntermediateEventCompensation() throws SimulationException, ScriptCompileException, NameAlreadyExistException {
        Model model = new Model();
        Process pa = buildProcess(model);
        // The collection is sized to tokenCount before the run; the final loop reads each token's
        // start and completion times from it.
        pa.getTokenCollection().setCapacity(tokenCount);
        
        // e1 follows the sub process branch and e3 follows Task2; each must complete once per
        // token.
        EndEventCompensation endTaskCompensation = (EndEventCompensation)pa.getElements().find("e1");
        EndEventCompensation endProcessCompensation = (EndEventCompensation)pa.getElements().find("e3");
        Task t3 = (Task)pa.getElements().find("Task3");
        Task t4 = (Task)pa.getElements().find("Task4");        
        Process subProcess = (Process)pa.getElements().find("SubProcess");        

        Executive executive = new Executive(model);        
        
        executive.run(9.223372036854776E18);
                                              
        assertTrue(endTaskCompensation.getNumberCompleted() == tokenCount);
        assertTrue(endProcessCompensation.getNumberCompleted() == tokenCount);
        
        // Task3 and Task4 have incoming flows only from compensation events, so their completed
        // counts show that both compensations ran for each token.
        assertTrue(t3.getNumberOfTokensCompleted() == tokenCount);
        assertTrue(t3.getNumberOfTokensCurrent() == 0);
        assertTrue(t3.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t3.getNumberOfTokensTerminated() == 0);
        assertTrue(t3.getNumberOfTokensFailed() == 0);

        assertTrue(t4.getNumberOfTokensCompleted() == tokenCount);
        assertTrue(t4.getNumberOfTokensCurrent() == 0);
        assertTrue(t4.getNumberOfTokensCurrentlyBusy() == 0);
        assertTrue(t4.getNumberOfTokensTerminated() == 0);
        assertTrue(t4.getNumberOfTokensFailed() == 0);

        // The sub process completes normally; compensating it does not count it as terminated.
        assertTrue(subProcess.getNumberCurrent() == 0);
        assertTrue(subProcess.getNumberOfProcessesStarted() == tokenCount);
        assertTrue(subProcess.getNumberOfProcessesCompleted() == tokenCount);
        assertTrue(subProcess.getNumberOfProcessesTerminated() == 0);
        
        assertTrue(pa.getNumberCurrent() == 0);
        assertTrue(pa.getNumberOfProcessesStarted() == tokenCount);
        assertTrue(pa.getNumberOfProcessesCompleted() == tokenCount);
        assertTrue(pa.getNumberOfProcessesTerminated() == 0);
                        
        // The expected 35.0 matches the longer branch: 20.0 for Task11 plus 15.0 for Task3. The
        // Task2 branch gives 15.0 plus 15.0 for Task4, which is 30.0. Exact equality holds because
        // the times are fixed constants.
        for (int i = 0; i < pa.getTokenCollection().size(); i++) {
            assertTrue(pa.getTokenCollection().get(i).getTimeCompleted()-
                       pa.getTokenCollection().get(i).getTimeStarted() == 35.0);
        }
    }

    /**
     * Builds the sub process flow first, then attaches the compensation catch events, creates the
     * end events and wires the top-level flow.
     */
    private Process buildProcess(Model model) throws NameAlreadyExistException, ScriptCompileException {
        Process pa = new Process(model, "Process");
        ProcessInput paPI = new ProcessInput(pa, "Process Input");
        ProcessOutput paPO = new ProcessOutput(pa, "Process Output");
        StartEvent startEvent = new StartEvent(pa, "s1");
        TokenType tokenType = new TokenType(pa, "tokens");  
        tokenType.getMaxNumberOfTokens().setExpression(tokenCount);
        tokenType.setProcessInput(paPI);

        
        ANDSplitJunction andSplitJunction = new ANDSplitJunction(pa, "andSplit");
        Task task2 = new Task(pa, "Task2");
        Task task3 = new Task(pa, "Task3");
        Task task4 = new Task(pa, "Task4");
        // Every top-level task takes 15.0; only Task11 differs, at 20.0, which sets the 35.0 the
        // test checks.
        task2.getTaskTime().setExpression(15.0);
        task3.getTaskTime().setExpression(15.0);
        task4.getTaskTime().setExpression(15.0);

        // Task3 and Task4 get marker 3 and serve only as compensation handlers.
        task3.setActivityMarker(3);
        task4.setActivityMarker(3);        
        
        // Nested in pa, with its own input, output, start, Task11 and end event.
        Process subProcess = new Process(pa, "SubProcess");           

        ProcessInput paSP = new ProcessInput(subProcess, "Process Input2");
        ProcessOutput paSPO = new ProcessOutput(subProcess, "Process Output2");
                
        StartEvent startEvent2 = new StartEvent(subProcess, "s2");
        Task task11 = new Task(subProcess, "Task11");
        task11.getTaskTime().setExpression(20.0);
        EndEvent endEvent2 = new EndEvent(subProcess, "e2");
        
        // Build the sub process flow
        SequenceFlow.create(paSP, startEvent2);
        SequenceFlow.create(startEvent2, task11);
        SequenceFlow.create(task11, endEvent2);
        SequenceFlow.create(endEvent2, paSPO);
        
        // Both compensation catch events belong to pa; one is attached to Task2 and the other to
        // the sub process.
        IntermediateCatchEventCompensation iCompensation = 
                new IntermediateCatchEventCompensation(pa, "Intermediate Compensation on Task");
        IntermediateCatchEventCompensation iCompensationProcess = 
                new IntermediateCatchEventCompensation(pa, "Intermediate Compensation On Process");

        ((IntermediateEventList)task2.getIntermediateEvents()).add(iCompensation);           
        ((IntermediateEventList)subProcess.getIntermediateEvents()).add(iCompensationProcess);           
        
        // e1 is given the sub process name and e3 is given Task2's name; both read getName() at
        // build time.
        EndEventCompensation endTaskCompensation = new EndEventCompensation(pa, "e1");
        EndEventCompensation endProcessCompensation = new EndEventCompensation(pa, "e3");
        endTaskCompensation.setActivityNameToCompensate(subProcess.getName());//TODO: replace by shortname 
        endProcessCompensation.setActivityNameToCompensate(task2.getName());  //TODO: replace by shortname 
        
        // Build the flow
        SequenceFlow.create(paPI, startEvent);
        SequenceFlow.create(startEvent, andSplitJunction);
        // The AND split sends each token both into the sub process and to Task2; each branch
        // passes its compensation end event before reaching pa's output.
        SequenceFlow.create(andSplitJunction, paSP);        
        SequenceFlow.create(andSplitJunction, task2);
        SequenceFlow.create(task2, endProcessCompensation);
        SequenceFlow.create(endProcessCompensation, paPO);
        SequenceFlow.create(paSPO, endTaskCompensation);
        SequenceFlow.create(endTaskCompensation, paPO);

        // Compensating the sub process runs Task3, and compensating Task2 runs Task4.
        SequenceFlow.create(iCompensationProcess, task3); // Compensate task 3, STD should run
        SequenceFlow.create(iCompensation, task4); // Compensate task4, should run
        return pa;
    }
    
}
