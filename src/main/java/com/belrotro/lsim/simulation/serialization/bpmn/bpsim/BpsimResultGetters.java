/*
 * Maps a BPSim result request, named by a simulation element's runtime class, a parameter kind and
 * a statistic, to an object that reads the matching figure from that element. A static initializer
 * fills one shared map once. Each entry is keyed by a string built from the class name, the kind
 * and the statistic. getResultGetter later rebuilds the same string from an element and looks it
 * up. Each getter casts the element to the type it expects and returns one accessor's value as a
 * double, with a tag saying whether the value is a count or a floating-point time, cost or
 * average. Lookup matches the exact runtime class only, so every concrete element class needs its
 * own entries.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.ANDEventSplitJunction;
import com.belrotro.lsim.simulation.core.ANDJoinJunction;
import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.EndEventCancel;
import com.belrotro.lsim.simulation.core.EndEventCompensation;
import com.belrotro.lsim.simulation.core.EndEventError;
import com.belrotro.lsim.simulation.core.EndEventEscalation;
import com.belrotro.lsim.simulation.core.EndEventMessage;
import com.belrotro.lsim.simulation.core.EndEventSignal;
import com.belrotro.lsim.simulation.core.EndEventTerminate;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventConditional;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventError;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventSignal;
import com.belrotro.lsim.simulation.core.Junction;
import com.belrotro.lsim.simulation.core.MessageFlow;
import com.belrotro.lsim.simulation.core.NormalSequenceFlow;
import com.belrotro.lsim.simulation.core.ORJoinJunction;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ReceiveTask;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceAdjustableQuantity;
import com.belrotro.lsim.simulation.core.SendTask;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.ServiceTask;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.StartEventConditional;
import com.belrotro.lsim.simulation.core.StartEventMessage;
import com.belrotro.lsim.simulation.core.StartEventSignal;
import com.belrotro.lsim.simulation.core.StartEventTimer;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.UserTask;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Has no instance state. Every member is static, and callers reach the registry only through
 * getResultGetter.
 */
public class BpsimResultGetters {

    /**
     * Type tag for getters whose value is a time, a cost or an average and can have a fractional
     * part, such as TaskAverageTimeBusy or ProcessTotalTimeCost.
     */
    final static String floatingParameter = "FloatingParameter";
    /**
     * Type tag for getters whose value counts tokens, processes, completions, resources or flow
     * quantity, such as TaskNumberOfTokensStarted. The count still comes back from getValue as a
     * double.
     */
    final static String numericParameter = "NumericParameter";
    /**
     * Raw map from a buildKey string to an IResultGetter. initMappings fills it once, and the
     * shown code only reads it after that. Because the map is untyped, findResultGetter must cast
     * each value back to IResultGetter.
     */
    private static HashMap getters;

    static {
        // Java runs this static block during class initialization, before any static method of the
        // class can be entered from outside. A lookup therefore never meets a null map.
        initMappings();
    }

    /**
     * Registers every supported combination of element class, parameter kind and statistic.
     * Subtypes such as SendTask or UserTask are listed next to Task because findResultGetter keys
     * on the element's exact runtime class and never falls back to a superclass. Putting a key
     * that already exists silently replaces the earlier getter, since HashMap.put overwrites.
     * Adding a new element class means adding its rows here.
     */
    private static void initMappings() {
        // A fresh map is created here, so calling this method again would drop all earlier
        // registrations and rebuild the table from scratch.
        getters = new HashMap();

        // Tasks

        getters.put(buildKey(Task.class, "TriggerCount", "count"), new TaskNumberOfTokensStarted());
        // The same getter kind is registered once per task class. A SendTask element builds its
        // key from SendTask's name, not Task's, so leaving a class out makes its requests return
        // null. TriggerCount count reads the number of tokens that started the task.
        getters.put(buildKey(SendTask.class, "TriggerCount", "count"), new TaskNumberOfTokensStarted());
        getters.put(buildKey(ReceiveTask.class, "TriggerCount", "count"), new TaskNumberOfTokensStarted());
        getters.put(buildKey(ServiceTask.class, "TriggerCount", "count"), new TaskNumberOfTokensStarted());
        getters.put(buildKey(UserTask.class, "TriggerCount", "count"), new TaskNumberOfTokensStarted());

        // ProcessingTime statistics for tasks are served from the busy-time figures. max reads
        // getMaximumTimeBusy, and the min, mean and sum blocks below read the matching minimum,
        // average and total busy time.
        getters.put(buildKey(Task.class, "ProcessingTime", "max"), new TaskMaximumTimeBusy());
        getters.put(buildKey(SendTask.class, "ProcessingTime", "max"), new TaskMaximumTimeBusy());
        getters.put(buildKey(ReceiveTask.class, "ProcessingTime", "max"), new TaskMaximumTimeBusy());
        getters.put(buildKey(ServiceTask.class, "ProcessingTime", "max"), new TaskMaximumTimeBusy());
        getters.put(buildKey(UserTask.class, "ProcessingTime", "max"), new TaskMaximumTimeBusy());

        // Minimum busy time. The same getter class is registered again later under the
        // MinimumTimeBusy kind for Task, ServiceTask, SendTask and ReceiveTask, so both kind names
        // return one value for those classes.
        getters.put(buildKey(Task.class, "ProcessingTime", "min"), new TaskMinimumTimeBusy());
        getters.put(buildKey(SendTask.class, "ProcessingTime", "min"), new TaskMinimumTimeBusy());
        getters.put(buildKey(ReceiveTask.class, "ProcessingTime", "min"), new TaskMinimumTimeBusy());
        getters.put(buildKey(ServiceTask.class, "ProcessingTime", "min"), new TaskMinimumTimeBusy());
        getters.put(buildKey(UserTask.class, "ProcessingTime", "min"), new TaskMinimumTimeBusy());

        // The mean is taken from Task.getAverageTimeBusy. The average is computed by the task, and
        // this table only forwards it.
        getters.put(buildKey(Task.class, "ProcessingTime", "mean"), new TaskAverageTimeBusy());
        getters.put(buildKey(SendTask.class, "ProcessingTime", "mean"), new TaskAverageTimeBusy());
        getters.put(buildKey(ReceiveTask.class, "ProcessingTime", "mean"), new TaskAverageTimeBusy());
        getters.put(buildKey(ServiceTask.class, "ProcessingTime", "mean"), new TaskAverageTimeBusy());
        getters.put(buildKey(UserTask.class, "ProcessingTime", "mean"), new TaskAverageTimeBusy());

        // Total busy time. TaskTotalTimeBusy also answers TotalTimeBusy sum further down for four
        // of these classes.
        getters.put(buildKey(Task.class, "ProcessingTime", "sum"), new TaskTotalTimeBusy());
        getters.put(buildKey(SendTask.class, "ProcessingTime", "sum"), new TaskTotalTimeBusy());
        getters.put(buildKey(ReceiveTask.class, "ProcessingTime", "sum"), new TaskTotalTimeBusy());
        getters.put(buildKey(ServiceTask.class, "ProcessingTime", "sum"), new TaskTotalTimeBusy());
        getters.put(buildKey(UserTask.class, "ProcessingTime", "sum"), new TaskTotalTimeBusy());

        // ProcessingTime count returns completed tokens, whereas TriggerCount count returns
        // started tokens. For a task that started 5 tokens and finished 3, this key gives 3 and
        // TriggerCount count gives 5.
        getters.put(buildKey(Task.class, "ProcessingTime", "count"), new TaskProcessingTimeCount());
        getters.put(buildKey(SendTask.class, "ProcessingTime", "count"), new TaskProcessingTimeCount());
        getters.put(buildKey(ReceiveTask.class, "ProcessingTime", "count"), new TaskProcessingTimeCount());
        getters.put(buildKey(ServiceTask.class, "ProcessingTime", "count"), new TaskProcessingTimeCount());
        getters.put(buildKey(UserTask.class, "ProcessingTime", "count"), new TaskProcessingTimeCount());

        // UnitCost sum is answered with the task's total time cost. The TotalTimeCost kind
        // registered later maps to the same getter class, so both kind names report one figure.
        getters.put(buildKey(Task.class, "UnitCost", "sum"), new TaskTotalTimeCost());
        getters.put(buildKey(SendTask.class, "UnitCost", "sum"), new TaskTotalTimeCost());
        getters.put(buildKey(ReceiveTask.class, "UnitCost", "sum"), new TaskTotalTimeCost());
        getters.put(buildKey(ServiceTask.class, "UnitCost", "sum"), new TaskTotalTimeCost());
        getters.put(buildKey(UserTask.class, "UnitCost", "sum"), new TaskTotalTimeCost());

        // FixedCost sum maps to total completion cost, and TotalCompletionCost sum later reuses
        // TaskTotalCompletionCost for each of these five classes.
        getters.put(buildKey(Task.class, "FixedCost", "sum"), new TaskTotalCompletionCost());
        getters.put(buildKey(SendTask.class, "FixedCost", "sum"), new TaskTotalCompletionCost());
        getters.put(buildKey(ReceiveTask.class, "FixedCost", "sum"), new TaskTotalCompletionCost());
        getters.put(buildKey(ServiceTask.class, "FixedCost", "sum"), new TaskTotalCompletionCost());
        getters.put(buildKey(UserTask.class, "FixedCost", "sum"), new TaskTotalCompletionCost());

        // End Events

        getters.put(buildKey(EndEvent.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        // Each end-event variant gets its own entry, including plain EndEvent in the put just
        // above. EndEventNumberCompleted casts through EndEvent, so its cast succeeds only for
        // classes assignable to EndEvent. It reads how many tokens completed at the event.
        getters.put(buildKey(EndEventMessage.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        getters.put(buildKey(EndEventEscalation.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        getters.put(buildKey(EndEventError.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        getters.put(buildKey(EndEventCancel.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        getters.put(buildKey(EndEventCompensation.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        getters.put(buildKey(EndEventSignal.class, "TriggerCount", "count"), new EndEventNumberCompleted());
        getters.put(buildKey(EndEventTerminate.class, "TriggerCount", "count"), new EndEventNumberCompleted());

        // Start Events

        getters.put(
                buildKey(StartEvent.class, "TriggerCount", "count"),
                new StartEventNumberOfTokensCompleted());
        // Start events answer TriggerCount count with the number of tokens they completed, read
        // through StartEvent. Plain StartEvent is registered in the put just above, and each
        // variant here needs its own row for the exact-class lookup.
        getters.put(
                buildKey(StartEventMessage.class, "TriggerCount", "count"),
                new StartEventNumberOfTokensCompleted());
        getters.put(
                buildKey(StartEventSignal.class, "TriggerCount", "count"),
                new StartEventNumberOfTokensCompleted());
        getters.put(
                buildKey(StartEventTimer.class, "TriggerCount", "count"),
                new StartEventNumberOfTokensCompleted());
        getters.put(
                buildKey(StartEventConditional.class, "TriggerCount", "count"),
                new StartEventNumberOfTokensCompleted());

        // Junctions

        getters.put(buildKey(ANDJoinJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        // All join and split junctions share one getter that casts to Junction and returns tokens
        // started. A junction class with no row of its own resolves to null, even when its parent
        // class is listed.
        getters.put(buildKey(ORJoinJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        getters.put(buildKey(XORJoinJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        getters.put(buildKey(ANDEventSplitJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        getters.put(buildKey(ANDSplitJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        getters.put(buildKey(ORSplitJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        getters.put(buildKey(XORSplitJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());
        getters.put(buildKey(XOREventSplitJunction.class, "TriggerCount", "count"), new JunctionNumberOfTokensStarted());

        // Sequence flows

        getters.put(
                buildKey(NormalSequenceFlow.class, "TriggerCount", "count"),
                new SequenceFlowQuantity());
        // SequenceFlow is registered besides NormalSequenceFlow above because the key uses the
        // runtime class. Both return the flow's quantity, tagged NumericParameter.
        getters.put(buildKey(SequenceFlow.class, "TriggerCount", "count"), new SequenceFlowQuantity());

        // Message flows

        getters.put(buildKey(MessageFlow.class, "TriggerCount", "count"), new MessageFlowQuantity());

        // Intermediate Event

        getters.put(
                buildKey(IntermediateCatchEventMessage.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        // Catch events from message through signal share IntermediateEventNumberOfTokensStarted,
        // which casts to IntermediateEvent. Any class listed here must therefore be assignable to
        // IntermediateEvent.
        getters.put(
                buildKey(IntermediateCatchEventTimer.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateCatchEventEscalation.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateCatchEventConditional.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateCatchEventError.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateCatchEventCancel.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateCatchEventCompensation.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateCatchEventSignal.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        // Throw events reuse the catch-event getter and also report tokens started. Only the four
        // throw kinds listed here have rows.
        getters.put(
                buildKey(IntermediateThrowEventMessage.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateThrowEventEscalation.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateThrowEventCompensation.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());
        getters.put(
                buildKey(IntermediateThrowEventSignal.class, "TriggerCount", "count"),
                new IntermediateEventNumberOfTokensStarted());


        // Processes

        getters.put(
                buildKey(Process.class, "TriggerCount", "count"),
                new ProcessNumberOfProcessesStarted());

        // The process TriggerCount count row above, and NumberOfProcessesStarted count further
        // down, both map to ProcessNumberOfProcessesStarted. The ProcessingTime rows that follow
        // read busy time, not the MinimumTime family.
        getters.put(
                buildKey(Process.class, "ProcessingTime", "min"),
                new ProcessMinimumTimeBusy());

        getters.put(
                buildKey(Process.class, "ProcessingTime", "max"),
                new ProcessMaximumTimeBusy());

        getters.put(
                buildKey(Process.class, "ProcessingTime", "mean"),
                new ProcessAverageTimeBusy());

        getters.put(
                buildKey(Process.class, "ProcessingTime", "sum"),
                new ProcessTotalTimeBusy());

        // Process costs are reachable under two kind names each. UnitCost and TotalTimeCost both
        // give getTotalTimeCost, and FixedCost and TotalCompletionCost both give
        // getTotalCompletionCost.
        getters.put(
                buildKey(Process.class, "UnitCost", "sum"),
                new ProcessTotalTimeCost());

        getters.put(
                buildKey(Process.class, "FixedCost", "sum"),
                new ProcessTotalCompletionCost());

        // MinimumTime min reads getMinimumTime, which is a separate figure from the busy-time
        // minimum returned for ProcessingTime min. The MaximumTime, AverageTime and TotalTime rows
        // follow the same pattern.
        getters.put(
                buildKey(Process.class, "MinimumTime", "min"),
                new ProcessMinimumTime());

        getters.put(
                buildKey(Process.class, "MaximumTime", "max"),
                new ProcessMaximumTime());

        getters.put(
                buildKey(Process.class, "AverageTime", "mean"),
                new ProcessAverageTime());

        getters.put(
                buildKey(Process.class, "TotalTime", "sum"),
                new ProcessTotalTime());

        // Completed processes have their own getter. The started count reuses the class registered
        // for TriggerCount count.
        getters.put(
                buildKey(Process.class, "NumberOfProcessesCompleted", "count"),
                new ProcessNumberOfProcessesCompleted());

        getters.put(
                buildKey(Process.class, "NumberOfProcessesStarted", "count"),
                new ProcessNumberOfProcessesStarted());

        getters.put(
                buildKey(Process.class, "TotalTimeCost", "sum"),
                new ProcessTotalTimeCost());

        getters.put(
                buildKey(Process.class, "TotalCompletionCost", "sum"),
                new ProcessTotalCompletionCost());

        // Resources

        getters.put(
                buildKey(Resource.class, "UnitCost", "sum"),
                new ResourceTotalTimeCost());

        // Resource cost rows. ResourceAdjustableQuantity is listed separately because the
        // exact-class lookup never lets it inherit Resource's rows.
        getters.put(
                buildKey(Resource.class, "FixedCost", "sum"),
                new ResourceTotalCompletionCost());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "UnitCost", "sum"),
                new ResourceTotalTimeCost());

        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "FixedCost", "sum"),
                new ResourceTotalCompletionCost());

        // Resource wait-time statistics are registered for Task, ServiceTask, SendTask,
        // ReceiveTask and UserTask. Each class gets the same four wait getters plus the
        // TotalTimeCost and TotalCompletionCost aliases.
        getters.put(
                buildKey(Task.class, "MinimumTimeWaitingForResource", "min"),
                new TaskMinimumWaitTimeForResources());

        getters.put(
                buildKey(Task.class, "MaximumTimeWaitingForResource", "max"),
                new TaskMaximumWaitTimeForResources());

        getters.put(
                buildKey(Task.class, "AverageTimeWaitingForResource", "mean"),
                new TaskAverageWaitTimeForResources());

        getters.put(
                buildKey(Task.class, "TotalTimeWaitingForResource", "sum"),
                new TaskTotalWaitTimeForResources());

        getters.put(
                buildKey(Task.class, "TotalTimeCost", "sum"),
                new TaskTotalTimeCost());

        getters.put(
                buildKey(Task.class, "TotalCompletionCost", "sum"),
                new TaskTotalCompletionCost());

        getters.put(
                buildKey(ServiceTask.class, "MinimumTimeWaitingForResource", "min"),
                new TaskMinimumWaitTimeForResources());

        getters.put(
                buildKey(ServiceTask.class, "MaximumTimeWaitingForResource", "max"),
                new TaskMaximumWaitTimeForResources());

        getters.put(
                buildKey(ServiceTask.class, "AverageTimeWaitingForResource", "mean"),
                new TaskAverageWaitTimeForResources());

        getters.put(
                buildKey(ServiceTask.class, "TotalTimeWaitingForResource", "sum"),
                new TaskTotalWaitTimeForResources());

        getters.put(
                buildKey(ServiceTask.class, "TotalTimeCost", "sum"),
                new TaskTotalTimeCost());

        getters.put(
                buildKey(ServiceTask.class, "TotalCompletionCost", "sum"),
                new TaskTotalCompletionCost());

        getters.put(
                buildKey(SendTask.class, "MinimumTimeWaitingForResource", "min"),
                new TaskMinimumWaitTimeForResources());

        getters.put(
                buildKey(SendTask.class, "MaximumTimeWaitingForResource", "max"),
                new TaskMaximumWaitTimeForResources());

        getters.put(
                buildKey(SendTask.class, "AverageTimeWaitingForResource", "mean"),
                new TaskAverageWaitTimeForResources());

        getters.put(
                buildKey(SendTask.class, "TotalTimeWaitingForResource", "sum"),
                new TaskTotalWaitTimeForResources());

        getters.put(
                buildKey(SendTask.class, "TotalTimeCost", "sum"),
                new TaskTotalTimeCost());

        getters.put(
                buildKey(SendTask.class, "TotalCompletionCost", "sum"),
                new TaskTotalCompletionCost());

        getters.put(
                buildKey(ReceiveTask.class, "MinimumTimeWaitingForResource", "min"),
                new TaskMinimumWaitTimeForResources());

        getters.put(
                buildKey(ReceiveTask.class, "MaximumTimeWaitingForResource", "max"),
                new TaskMaximumWaitTimeForResources());

        getters.put(
                buildKey(ReceiveTask.class, "AverageTimeWaitingForResource", "mean"),
                new TaskAverageWaitTimeForResources());

        getters.put(
                buildKey(ReceiveTask.class, "TotalTimeWaitingForResource", "sum"),
                new TaskTotalWaitTimeForResources());

        getters.put(
                buildKey(ReceiveTask.class, "TotalTimeCost", "sum"),
                new TaskTotalTimeCost());

        getters.put(
                buildKey(ReceiveTask.class, "TotalCompletionCost", "sum"),
                new TaskTotalCompletionCost());

        getters.put(
                buildKey(UserTask.class, "MinimumTimeWaitingForResource", "min"),
                new TaskMinimumWaitTimeForResources());

        getters.put(
                buildKey(UserTask.class, "MaximumTimeWaitingForResource", "max"),
                new TaskMaximumWaitTimeForResources());

        getters.put(
                buildKey(UserTask.class, "AverageTimeWaitingForResource", "mean"),
                new TaskAverageWaitTimeForResources());

        getters.put(
                buildKey(UserTask.class, "TotalTimeWaitingForResource", "sum"),
                new TaskTotalWaitTimeForResources());

        getters.put(
                buildKey(UserTask.class, "TotalTimeCost", "sum"),
                new TaskTotalTimeCost());

        getters.put(
                buildKey(UserTask.class, "TotalCompletionCost", "sum"),
                new TaskTotalCompletionCost());

        // Waiting-count statistics are registered only for Task, ServiceTask, SendTask and
        // ReceiveTask. UserTask has no key under these names, so a request for it returns null and
        // logs a warning.
        getters.put(
                buildKey(Task.class, "MinimumNumberOfTokensWaitingForResource", "min"),
                new TaskMinimumWaitCountForResources());

        getters.put(
                buildKey(Task.class, "MaximumNumberOfTokensWaitingForResource", "max"),
                new TaskMaximumWaitCountForResources());

        getters.put(
                buildKey(Task.class, "AverageNumberOfTokensWaitingForResource", "mean"),
                new TaskAverageWaitCountForResources());

        getters.put(
                buildKey(ServiceTask.class, "MinimumNumberOfTokensWaitingForResource", "min"),
                new TaskMinimumWaitCountForResources());

        getters.put(
                buildKey(ServiceTask.class, "MaximumNumberOfTokensWaitingForResource", "max"),
                new TaskMaximumWaitCountForResources());

        getters.put(
                buildKey(ServiceTask.class, "AverageNumberOfTokensWaitingForResource", "mean"),
                new TaskAverageWaitCountForResources());

        getters.put(
                buildKey(SendTask.class, "MinimumNumberOfTokensWaitingForResource", "min"),
                new TaskMinimumWaitCountForResources());

        getters.put(
                buildKey(SendTask.class, "MaximumNumberOfTokensWaitingForResource", "max"),
                new TaskMaximumWaitCountForResources());

        getters.put(
                buildKey(SendTask.class, "AverageNumberOfTokensWaitingForResource", "mean"),
                new TaskAverageWaitCountForResources());

        getters.put(
                buildKey(ReceiveTask.class, "MinimumNumberOfTokensWaitingForResource", "min"),
                new TaskMinimumWaitCountForResources());

        getters.put(
                buildKey(ReceiveTask.class, "MaximumNumberOfTokensWaitingForResource", "max"),
                new TaskMaximumWaitCountForResources());

        getters.put(
                buildKey(ReceiveTask.class, "AverageNumberOfTokensWaitingForResource", "mean"),
                new TaskAverageWaitCountForResources());

        // Resources-used statistics cover the same four task classes. The mean getter is tagged
        // FloatingParameter, while min and max are tagged NumericParameter.
        getters.put(
                buildKey(Task.class, "MinimumNumberOfResourcesUsed", "min"),
                new TaskMinimumResourcesUsedCount());

        getters.put(
                buildKey(Task.class, "MaximumNumberOfResourcesUsed", "max"),
                new TaskMaximumResourcesUsedCount());

        getters.put(
                buildKey(Task.class, "AverageNumberOfResourcesUsed", "mean"),
                new TaskAverageResourcesUsedCount());

        getters.put(
                buildKey(ServiceTask.class, "MinimumNumberOfResourcesUsed", "min"),
                new TaskMinimumResourcesUsedCount());

        getters.put(
                buildKey(ServiceTask.class, "MaximumNumberOfResourcesUsed", "max"),
                new TaskMaximumResourcesUsedCount());

        getters.put(
                buildKey(ServiceTask.class, "AverageNumberOfResourcesUsed", "mean"),
                new TaskAverageResourcesUsedCount());

        getters.put(
                buildKey(SendTask.class, "MinimumNumberOfResourcesUsed", "min"),
                new TaskMinimumResourcesUsedCount());

        getters.put(
                buildKey(SendTask.class, "MaximumNumberOfResourcesUsed", "max"),
                new TaskMaximumResourcesUsedCount());

        getters.put(
                buildKey(SendTask.class, "AverageNumberOfResourcesUsed", "mean"),
                new TaskAverageResourcesUsedCount());

        getters.put(
                buildKey(ReceiveTask.class, "MinimumNumberOfResourcesUsed", "min"),
                new TaskMinimumResourcesUsedCount());

        getters.put(
                buildKey(ReceiveTask.class, "MaximumNumberOfResourcesUsed", "max"),
                new TaskMaximumResourcesUsedCount());

        getters.put(
                buildKey(ReceiveTask.class, "AverageNumberOfResourcesUsed", "mean"),
                new TaskAverageResourcesUsedCount());

        // Time-in-task statistics, again for four task classes, read getAverageTimeInTask and its
        // siblings. These figures are separate from the busy-time figures behind ProcessingTime.
        getters.put(
                buildKey(Task.class, "AverageTimeInTask", "mean"),
                new TaskAverageTokenTime());
        getters.put(
                buildKey(Task.class, "TotalTimeInTask", "sum"),
                new TaskTotalTokenTime());
        getters.put(
                buildKey(Task.class, "MinimumTimeInTask", "min"),
                new TaskMinimumTokenTime());
        getters.put(
                buildKey(Task.class, "MaximumTimeInTask", "max"),
                new TaskMaximumTokenTime());

        getters.put(
                buildKey(ServiceTask.class, "AverageTimeInTask", "mean"),
                new TaskAverageTokenTime());
        getters.put(
                buildKey(ServiceTask.class, "TotalTimeInTask", "sum"),
                new TaskTotalTokenTime());
        getters.put(
                buildKey(ServiceTask.class, "MinimumTimeInTask", "min"),
                new TaskMinimumTokenTime());
        getters.put(
                buildKey(ServiceTask.class, "MaximumTimeInTask", "max"),
                new TaskMaximumTokenTime());

        getters.put(
                buildKey(SendTask.class, "AverageTimeInTask", "mean"),
                new TaskAverageTokenTime());
        getters.put(
                buildKey(SendTask.class, "TotalTimeInTask", "sum"),
                new TaskTotalTokenTime());
        getters.put(
                buildKey(SendTask.class, "MinimumTimeInTask", "min"),
                new TaskMinimumTokenTime());
        getters.put(
                buildKey(SendTask.class, "MaximumTimeInTask", "max"),
                new TaskMaximumTokenTime());

        getters.put(
                buildKey(ReceiveTask.class, "AverageTimeInTask", "mean"),
                new TaskAverageTokenTime());
        getters.put(
                buildKey(ReceiveTask.class, "TotalTimeInTask", "sum"),
                new TaskTotalTokenTime());
        getters.put(
                buildKey(ReceiveTask.class, "MinimumTimeInTask", "min"),
                new TaskMinimumTokenTime());
        getters.put(
                buildKey(ReceiveTask.class, "MaximumTimeInTask", "max"),
                new TaskMaximumTokenTime());

        // NumberOfTokensCompleted gives the same accessor's value as ProcessingTime count, but
        // through its own getter class.
        getters.put(
                buildKey(Task.class, "NumberOfTokensCompleted", "count"),
                new TaskTokensCompletedCount());

        getters.put(
                buildKey(Task.class, "NumberOfTokensStarted", "count"),
                new TaskTokensStartedCount());

        // Tokens waiting to start is available only under this kind name. No ProcessingTime or
        // TriggerCount alias reaches it.
        getters.put(
                buildKey(Task.class, "NumberOfTokensWaitingToStart", "count"),
                new TaskTokensWaitingToStartCount());

        getters.put(
                buildKey(ServiceTask.class, "NumberOfTokensCompleted", "count"),
                new TaskTokensCompletedCount());

        getters.put(
                buildKey(ServiceTask.class, "NumberOfTokensStarted", "count"),
                new TaskTokensStartedCount());

        getters.put(
                buildKey(ServiceTask.class, "NumberOfTokensWaitingToStart", "count"),
                new TaskTokensWaitingToStartCount());

        getters.put(
                buildKey(SendTask.class, "NumberOfTokensCompleted", "count"),
                new TaskTokensCompletedCount());

        getters.put(
                buildKey(SendTask.class, "NumberOfTokensStarted", "count"),
                new TaskTokensStartedCount());

        getters.put(
                buildKey(SendTask.class, "NumberOfTokensWaitingToStart", "count"),
                new TaskTokensWaitingToStartCount());

        getters.put(
                buildKey(ReceiveTask.class, "NumberOfTokensCompleted", "count"),
                new TaskTokensCompletedCount());

        getters.put(
                buildKey(ReceiveTask.class, "NumberOfTokensStarted", "count"),
                new TaskTokensStartedCount());

        getters.put(
                buildKey(ReceiveTask.class, "NumberOfTokensWaitingToStart", "count"),
                new TaskTokensWaitingToStartCount());

        // The busy-time kinds reuse the getter classes registered under ProcessingTime. For
        // example, Task MaximumTimeBusy max and Task ProcessingTime max return one value.
        getters.put(
                buildKey(Task.class, "AverageTimeBusy", "mean"),
                new TaskAverageTimeBusy());
        getters.put(
                buildKey(Task.class, "TotalTimeBusy", "sum"),
                new TaskTotalTimeBusy());
        getters.put(
                buildKey(Task.class, "MinimumTimeBusy", "min"),
                new TaskMinimumTimeBusy());
        getters.put(
                buildKey(Task.class, "MaximumTimeBusy", "max"),
                new TaskMaximumTimeBusy());

        getters.put(
                buildKey(ServiceTask.class, "AverageTimeBusy", "mean"),
                new TaskAverageTimeBusy());
        getters.put(
                buildKey(ServiceTask.class, "TotalTimeBusy", "sum"),
                new TaskTotalTimeBusy());
        getters.put(
                buildKey(ServiceTask.class, "MinimumTimeBusy", "min"),
                new TaskMinimumTimeBusy());
        getters.put(
                buildKey(ServiceTask.class, "MaximumTimeBusy", "max"),
                new TaskMaximumTimeBusy());

        getters.put(
                buildKey(SendTask.class, "AverageTimeBusy", "mean"),
                new TaskAverageTimeBusy());
        getters.put(
                buildKey(SendTask.class, "TotalTimeBusy", "sum"),
                new TaskTotalTimeBusy());
        getters.put(
                buildKey(SendTask.class, "MinimumTimeBusy", "min"),
                new TaskMinimumTimeBusy());
        getters.put(
                buildKey(SendTask.class, "MaximumTimeBusy", "max"),
                new TaskMaximumTimeBusy());

        getters.put(
                buildKey(ReceiveTask.class, "AverageTimeBusy", "mean"),
                new TaskAverageTimeBusy());
        getters.put(
                buildKey(ReceiveTask.class, "TotalTimeBusy", "sum"),
                new TaskTotalTimeBusy());
        getters.put(
                buildKey(ReceiveTask.class, "MinimumTimeBusy", "min"),
                new TaskMinimumTimeBusy());
        getters.put(
                buildKey(ReceiveTask.class, "MaximumTimeBusy", "max"),
                new TaskMaximumTimeBusy());

        // Resource TriggerCount count reads the resource's completed count. WaitTime sum reads
        // idle time, and ProcessingTime sum reads busy time.
        getters.put(
                buildKey(Resource.class, "TriggerCount", "count"),
                new ResourceNumberCompleted());
        getters.put(
                buildKey(Resource.class, "WaitTime", "sum"),
                new ResourceTotalTimeIdle());
        getters.put(
                buildKey(Resource.class, "ProcessingTime", "sum"),
                new ResourceTotalTimeBusy());
        getters.put(
                buildKey(Resource.class, "TotalTimeAvailable", "sum"),
                new ResourceTotalTimeAvailable());
        getters.put(
                buildKey(Resource.class, "TotalTimeOverTime", "sum"),
                new ResourceTotalOvertime());
        getters.put(
                buildKey(Resource.class, "TotalTimeCost", "sum"),
                new ResourceTotalTimeCost());
        getters.put(
                buildKey(Resource.class, "TotalCompletionCost", "sum"),
                new ResourceTotalCompletionCost());

        // The seven Resource rows are repeated for ResourceAdjustableQuantity, because a Resource
        // key never matches a subclass element. Every resource getter casts to Resource, so this
        // class must be assignable to Resource.
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "TriggerCount", "count"),
                new ResourceNumberCompleted());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "WaitTime", "sum"),
                new ResourceTotalTimeIdle());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "ProcessingTime", "sum"),
                new ResourceTotalTimeBusy());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "TotalTimeAvailable", "sum"),
                new ResourceTotalTimeAvailable());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "TotalTimeOverTime", "sum"),
                new ResourceTotalOvertime());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "TotalTimeCost", "sum"),
                new ResourceTotalTimeCost());
        getters.put(
                buildKey(ResourceAdjustableQuantity.class, "TotalCompletionCost", "sum"),
                new ResourceTotalCompletionCost());
    }

    /**
     * Looks up the getter for el's exact runtime class with the given kind and statistic. el must
     * not be null, because getClass is called on it at once. When no row exists, a warning is
     * logged through the element's model logger and null is still returned, so each caller must
     * check the result before calling getValue. A UserTask asked for ProcessingTime max finds a
     * getter; the same UserTask asked for MaximumTimeInTask max gets null.
     */
    public static IResultGetter getResultGetter(Element el, String parameterKind, String statistic) {
        IResultGetter ressultGetter = findResultGetter(el.getClass(), parameterKind, statistic);

        if (ressultGetter == null) {
            // In the pattern, {1} is the parameter kind and {0} the statistic, so ProcessingTime
            // and max print as "ProcessingTime" "max". {2} is the element's loggable name. The
            // text contains no apostrophe, which MessageFormat would treat as a quote and strip.
            // Nothing is thrown here.
            el.getModel()
                    .getLogger()
                    .traceWarn(
                            el,
                            MessageFormat.format(
                                    "Cannot query the \"{1}\" \"{0}\" Result Request for the element \"{2}\". A mapping for the BPSim \"{1}\" \"{0}\" Result Request does not exist for the element \"{2}\".",
                                    statistic,
                                    parameterKind,
                                    el.getLoggableName()));
        }
        return ressultGetter;
    }

    /**
     * Builds the key from the class exactly as passed. Handing in a superclass object finds only
     * that superclass's row, which is how getResultGetter avoids any hierarchy walk.
     */
    private static IResultGetter findResultGetter(Class clazz, String parameterKind, String statistic) {
        String key = buildKey(clazz, parameterKind, statistic);
        // The raw map returns Object, hence the cast. A missing key yields null, which passes
        // through the cast unchanged.
        return (IResultGetter) getters.get(key);
    }

    /**
     * Builds the map key as the fully qualified class name, then the parameter kind, then the
     * statistic, joined by '#'. For example, Task.class, "ProcessingTime", "max" gives
     * "com.belrotro.lsim.simulation.core.Task#ProcessingTime#max". All arguments are strings, so
     * MessageFormat inserts them unchanged with no number formatting. Registration and lookup both
     * go through this method, so the two always agree on the key format.
     */
    private static String buildKey(Class clazz, String parameterKind, String statistic) {
        return MessageFormat.format("{0}#{1}#{2}", clazz.getName(), parameterKind, statistic);
    }

    /**
     * Reads one BPSim result value from an element. The implementations below hold no fields, so
     * any instance can serve any element of the type it casts to.
     */
    public static interface IResultGetter {
        /**
         * Returns the figure as a double, counts included. el must be an instance of the type the
         * implementation casts to, or a ClassCastException is thrown.
         */
        double getValue(Element el);

        /**
         * Returns floatingParameter or numericParameter, telling the caller which BPSim parameter
         * type the value belongs to.
         */
        String getParameterType();
    }

    /**
     * Serves TriggerCount count for the five task classes with the number of tokens started.
     * TaskTokensStartedCount reads the same accessor under the NumberOfTokensStarted kind.
     */
    final private static class TaskNumberOfTokensStarted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getNumberOfTokensStarted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Total busy time of a task. It serves both ProcessingTime sum and TotalTimeBusy sum, and is
     * tagged floating because a time can be fractional.
     */
    final private static class TaskTotalTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getTotalTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Although it answers a ProcessingTime request, it returns completed tokens rather than a
     * time, so its tag is NumericParameter instead of the floating tag the other ProcessingTime
     * getters use.
     */
    final private static class TaskProcessingTimeCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getNumberOfTokensCompleted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Longest busy time of a task. It answers both ProcessingTime max and MaximumTimeBusy max.
     */
    final private static class TaskMaximumTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getMaximumTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Shortest busy time of a task. It answers both ProcessingTime min and MinimumTimeBusy min.
     */
    final private static class TaskMinimumTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getMinimumTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Time-based cost of a task. It is registered under both UnitCost sum and TotalTimeCost sum.
     */
    final private static class TaskTotalTimeCost implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getTotalTimeCost();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Completion cost of a task. It is registered under both FixedCost sum and TotalCompletionCost
     * sum.
     */
    final private static class TaskTotalCompletionCost implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getTotalCompletionCost();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Casts to EndEvent and returns its completed count, the only statistic registered for end
     * events.
     */
    final private static class EndEventNumberCompleted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            EndEvent event = (EndEvent) el;
            return event.getNumberCompleted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Casts to StartEvent and reports tokens completed, not started, as the start event's
     * TriggerCount count.
     */
    final private static class StartEventNumberOfTokensCompleted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            StartEvent event = (StartEvent) el;
            return event.getNumberOfTokensCompleted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * One class serves every join and split junction by casting to their common Junction type and
     * returning tokens started.
     */
    final private static class JunctionNumberOfTokensStarted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Junction junction = (Junction) el;
            return junction.getNumberOfTokensStarted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Casts to SequenceFlow, so the NormalSequenceFlow row that uses it needs that class to be
     * assignable to SequenceFlow. Returns the flow's quantity.
     */
    final private static class SequenceFlowQuantity implements IResultGetter {
        @Override
        public double getValue(Element el) {
            SequenceFlow flow = (SequenceFlow) el;
            return flow.getQuantity();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Message flows report their quantity through their own cast, because a MessageFlow is read
     * through its own type here rather than SequenceFlow.
     */
    final private static class MessageFlowQuantity implements IResultGetter {
        @Override
        public double getValue(Element el) {
            MessageFlow flow = (MessageFlow) el;
            return flow.getQuantity();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Shared by every catch and throw intermediate event. The cast to IntermediateEvent is the
     * only requirement the registered classes must meet.
     */
    final private static class IntermediateEventNumberOfTokensStarted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            IntermediateEvent evt = (IntermediateEvent) el;
            return evt.getNumberOfTokensStarted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }


    /**
     * Number of process instances started. It is reachable as both TriggerCount count and
     * NumberOfProcessesStarted count.
     */
    final private static class ProcessNumberOfProcessesStarted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getNumberOfProcessesStarted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }


    /**
     * Mean busy time of a process, reachable only as ProcessingTime mean.
     */
    final private static class ProcessAverageTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getAverageTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Longest busy time of a process, reachable only as ProcessingTime max. It is not the
     * MaximumTime figure.
     */
    final private static class ProcessMaximumTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getMaximumTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Shortest busy time of a process, reachable only as ProcessingTime min.
     */
    final private static class ProcessMinimumTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getMinimumTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Total busy time of a process, reachable only as ProcessingTime sum.
     */
    final private static class ProcessTotalTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getTotalTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Reads getMaximumTime for MaximumTime max. It is kept apart from ProcessMaximumTimeBusy
     * because the two accessors report different figures.
     */
    final private static class ProcessMaximumTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getMaximumTime();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Reads getMinimumTime for MinimumTime min.
     */
    final private static class ProcessMinimumTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getMinimumTime();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Reads getAverageTime for AverageTime mean, tagged floating.
     */
    final private static class ProcessAverageTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getAverageTime();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Reads getTotalTime for TotalTime sum.
     */
    final private static class ProcessTotalTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getTotalTime();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Completion cost of a process, under FixedCost sum and TotalCompletionCost sum.
     */
    final private static class ProcessTotalCompletionCost implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getTotalCompletionCost();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Time-based cost of a process, under UnitCost sum and TotalTimeCost sum.
     */
    final private static class ProcessTotalTimeCost implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getTotalTimeCost();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Completed process count, the only process getter reachable solely through
     * NumberOfProcessesCompleted count.
     */
    final private static class ProcessNumberOfProcessesCompleted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Process proc = (Process) el;
            return proc.getNumberOfProcessesCompleted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Resource completion count, served as TriggerCount count for both Resource and
     * ResourceAdjustableQuantity.
     */
    final private static class ResourceNumberCompleted implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getNumberCompleted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Mean busy time of a task, answering ProcessingTime mean for five task classes and
     * AverageTimeBusy mean for four.
     */
    final private static class TaskAverageTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getAverageTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Idle time of a resource, returned for the WaitTime sum request.
     */
    final private static class ResourceTotalTimeIdle implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getTotalTimeIdle();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Busy time of a resource, returned for the ProcessingTime sum request.
     */
    final private static class ResourceTotalTimeBusy implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getTotalTimeBusy();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Total time the resource was available, tagged floating like the other resource times.
     */
    final private static class ResourceTotalTimeAvailable implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getTotalTimeAvailable();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Overtime of a resource, registered under the TotalTimeOverTime kind name.
     */
    final private static class ResourceTotalOvertime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getTotalOvertime();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Time-based cost of a resource, under both UnitCost sum and TotalTimeCost sum.
     */
    final private static class ResourceTotalTimeCost implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getTotalTimeCost();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Completion cost of a resource, under both FixedCost sum and TotalCompletionCost sum.
     */
    final private static class ResourceTotalCompletionCost implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Resource res = (Resource) el;
            return res.getTotalCompletionCost();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }


    /**
     * Shortest wait for resources at a task, registered for all five task classes.
     */
    final private static class TaskMinimumWaitTimeForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getMinimumTimeWaitingForResource();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Longest wait for resources at a task, registered for all five task classes.
     */
    final private static class TaskMaximumWaitTimeForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getMaximumTimeWaitingForResource();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Mean wait for resources at a task, tagged floating.
     */
    final private static class TaskAverageWaitTimeForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getAverageTimeWaitingForResource();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Calls getTotalTimeWaitingForResource with the literal argument true. This is the only wait
     * getter here that passes an argument.
     */
    final private static class TaskTotalWaitTimeForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getTotalTimeWaitingForResource(true);
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Largest number of tokens waiting for resources, tagged as a count.
     */
    final private static class TaskMaximumWaitCountForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getMaximumNumberOfTokensWaitingForResource();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Smallest number of tokens waiting for resources, tagged as a count.
     */
    final private static class TaskMinimumWaitCountForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getMinimumNumberOfTokensWaitingForResource();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Unlike the min and max wait counts, the average is tagged FloatingParameter, since the mean
     * of whole counts such as 1 and 2 is 1.5.
     */
    final private static class TaskAverageWaitCountForResources implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getAverageNumberOfTokensWaitingForResource();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Largest number of resources used by the task, tagged as a count.
     */
    final private static class TaskMaximumResourcesUsedCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getMaximumNumberOfResourcesUsed();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Smallest number of resources used by the task, tagged as a count.
     */
    final private static class TaskMinimumResourcesUsedCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getMinimumNumberOfResourcesUsed();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Average number of resources used, tagged floating for the same reason as the average wait
     * count.
     */
    final private static class TaskAverageResourcesUsedCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getAverageNumberOfResourcesUsed();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Longest time a token spent in the task, registered as MaximumTimeInTask max for four task
     * classes.
     */
    final private static class TaskMaximumTokenTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getMaximumTimeInTask();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Shortest time a token spent in the task, registered as MinimumTimeInTask min.
     */
    final private static class TaskMinimumTokenTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getMinimumTimeInTask();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Total time tokens spent in the task, registered as TotalTimeInTask sum.
     */
    final private static class TaskTotalTokenTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getTotalTimeInTask();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Average time in the task, registered as AverageTimeInTask mean.
     */
    final private static class TaskAverageTokenTime implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task task = (Task) el;
            return task.getAverageTimeInTask();
        }

        @Override
        public String getParameterType() {
            return floatingParameter;
        }
    }

    /**
     * Completed token count under the NumberOfTokensCompleted kind. It returns the same accessor's
     * value as TaskProcessingTimeCount.
     */
    final private static class TaskTokensCompletedCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getNumberOfTokensCompleted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Started token count under the NumberOfTokensStarted kind. It returns the same accessor's
     * value as TaskNumberOfTokensStarted.
     */
    final private static class TaskTokensStartedCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getNumberOfTokensStarted();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }

    /**
     * Tokens waiting to start, reachable only under the NumberOfTokensWaitingToStart kind for four
     * task classes.
     */
    final private static class TaskTokensWaitingToStartCount implements IResultGetter {
        @Override
        public double getValue(Element el) {
            Task act = (Task) el;
            return act.getNumberOfTokensWaitingToStart();
        }

        @Override
        public String getParameterType() {
            return numericParameter;
        }
    }


}
