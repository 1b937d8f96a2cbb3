/*
 * Applies expressions read from BPMN/PAF input onto simulation elements, and clears them again
 * when a reader is absent. A static table maps each pair of element class and reader class to a
 * getter. The getter picks the target Expression on the element, or on a token type located for
 * it. A second table maps element class and expression name to a setter that writes the incoming
 * CodeExpression into that target. Both tables are filled once in the static initializer and only
 * read afterwards. apply runs getter and setter on every clone of the element and then on the
 * element itself, while reset only clears the element's own target.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CodeBinaryExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ElementProxy;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventConditional;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventError;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.NormalSequenceFlow;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ReceiveTask;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceAdjustableQuantity;
import com.belrotro.lsim.simulation.core.SendTask;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.ServiceTask;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.StartEventConditional;
import com.belrotro.lsim.simulation.core.StartEventError;
import com.belrotro.lsim.simulation.core.StartEventEscalation;
import com.belrotro.lsim.simulation.core.StartEventMessage;
import com.belrotro.lsim.simulation.core.StartEventSignal;
import com.belrotro.lsim.simulation.core.StartEventTimer;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.UserTask;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.IReader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static; callers use only apply and reset, and the only state is the two lookup
 * tables built at class load.
 */
public class ExpressionBinder {

    /**
     * Keys are strings built by key(Class, Class) and values are IExpressionGetter instances.
     * Lookup uses the exact runtime class, so a subclass of a registered element class finds no
     * entry unless it is registered itself.
     */
    private static HashMap getters;
    /**
     * Keys come from key(Class, String) with an expression name. Only five entries exist, all for
     * the name "taskTime", and any other pair falls back to defaultSetter.
     */
    private static HashMap setters;

    /**
     * Holds no fields, so this one instance serves every lookup that misses the setters table.
     */
    private static IExpressionSetter defaultSetter = new DefaultExpressionSetter();

    static {
        // Runs once at class load, so both tables are filled before apply or reset can reach them.
        initGetters();
        initSetters();
    }

    private static void initGetters() {
        getters = new HashMap();
        // All seven time readers on Task select the same task time expression, so several time
        // attributes on one task land in getTaskTime(). If that expression's name is "taskTime",
        // the setter registered in initSetters combines successive values instead of overwriting
        // them.
        getters.put(key(Task.class, TransferTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(Task.class, QueueTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(Task.class, WaitTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(Task.class, SetupTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(Task.class, ProcessingTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(Task.class, ValidationTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(Task.class, ReworkTimeReader.class), new TaskTimeExpressionGetter());
        // Unit cost goes to the time cost and fixed cost to the completion cost. Among tasks these
        // two readers are registered for the exact Task class only, so SendTask, ReceiveTask,
        // UserTask and ServiceTask get an unsupported-mapping warning for them.
        getters.put(key(Task.class, UnitCostReader.class), new TaskTimeCostExpressionGetter());
        getters.put(key(Task.class, FixedCostReader.class), new TaskCompletionCostExpressionGetter());
        // Each task subclass must be listed on its own because lookup is by exact class, and each
        // repeats the seven time readers of Task.
        getters.put(key(SendTask.class, ProcessingTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(SendTask.class, TransferTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(SendTask.class, QueueTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(SendTask.class, WaitTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(SendTask.class, SetupTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(SendTask.class, ValidationTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(SendTask.class, ReworkTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, ProcessingTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, TransferTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, QueueTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, WaitTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, SetupTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, ValidationTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ReceiveTask.class, ReworkTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, ProcessingTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, TransferTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, QueueTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, WaitTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, SetupTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, ValidationTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(UserTask.class, ReworkTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, ProcessingTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, TransferTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, QueueTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, WaitTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, SetupTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, ValidationTimeReader.class), new TaskTimeExpressionGetter());
        getters.put(key(ServiceTask.class, ReworkTimeReader.class), new TaskTimeExpressionGetter());
        // Resource costs use the same split as task costs. ResourceAdjustableQuantity needs its
        // own entries for the exact-class lookup, and its getters cast the element to Resource.
        getters.put(key(Resource.class, UnitCostReader.class), new ResourceTimeCostExpressionGetter());
        getters.put(key(ResourceAdjustableQuantity.class, UnitCostReader.class),
                new ResourceTimeCostExpressionGetter());
        getters.put(key(Resource.class, FixedCostReader.class), new ResourceCompletionCostExpressionGetter());
        getters.put(key(ResourceAdjustableQuantity.class, FixedCostReader.class),
                new ResourceCompletionCostExpressionGetter());
        // Probability and condition readers both target the flow's condition. No setter is
        // registered for NormalSequenceFlow, so the default setter writes each value over the
        // last, and when both readers are applied the later one wins.
        getters.put(key(NormalSequenceFlow.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((SequenceFlow) element).getCondition();
            }
        });
        getters.put(key(NormalSequenceFlow.class, ConditionReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((SequenceFlow) element).getCondition();
            }
        });
        // For a TokenType element the inter-trigger timer maps straight to its inter-arrival time
        // without touching its active flag.
        getters.put(key(TokenType.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((TokenType) element).getInterArrivalTime();
            }
        });
        // A plain start event has no expression of its own, so the value goes to the token type
        // located for it, which is also marked active. If no token type is found the getter
        // returns null, so apply sets nothing and reset clears nothing.
        getters.put(key(StartEvent.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                TokenType type = locateTokenType(element);
                if (type != null) {
                    // The type is activated on every lookup, including the one done by reset, so
                    // resetting this timer still leaves the token type active.
                    type.isActive(true);
                    expression = type.getInterArrivalTime();
                }
                return expression;
            }
        });
        // When the enclosing process is triggered by an event, the message start event keeps its
        // own inter-trigger time. Otherwise the timer becomes the located token type's
        // inter-arrival time and activates that type. The signal, error and conditional start
        // events below follow the same two branches.
        getters.put(key(StartEventMessage.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventMessage) element).getInterTriggerTime();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        type.isActive(true);
                        expression = type.getInterArrivalTime();
                    }
                }

                return expression;
            }

        });
        getters.put(key(StartEventMessage.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventMessage) element).getInterTriggerProbability();
            }
        });
        getters.put(key(StartEventSignal.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventSignal) element).getInterTriggerTime();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        type.isActive(true);
                        expression = type.getInterArrivalTime();
                    }
                }
                return expression;
            }
        });
        getters.put(key(StartEventSignal.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventSignal) element).getInterTriggerProbability();
            }
        });
        // Escalation start events have only the event-triggered branch. In any other process the
        // getter returns null and the reader's value is dropped without a warning.
        getters.put(key(StartEventEscalation.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventEscalation) element).getInterTriggerTime();
                }
                return expression;
            }
        });
        getters.put(key(StartEventEscalation.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventEscalation) element).getInterTriggerProbability();
            }
        });
        getters.put(key(StartEventError.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventError) element).getInterTriggerTime();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        type.isActive(true);
                        expression = type.getInterArrivalTime();
                    }
                }
                return expression;
            }
        });
        getters.put(key(StartEventError.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventError) element).getInterTriggerProbability();
            }
        });
        // Timer start events always map to their own time, whether or not the process is triggered
        // by an event.
        getters.put(key(StartEventTimer.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventTimer) element).getTime();
            }
        });
        getters.put(key(StartEventTimer.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventTimer) element).getInterTriggerProbability();
            }
        });
        getters.put(key(StartEventConditional.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventConditional) element).getInterTriggerTime();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        type.isActive(true);
                        expression = type.getInterArrivalTime();
                    }
                }
                return expression;
            }
        });
        getters.put(key(StartEventConditional.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventConditional) element).getInterTriggerProbability();
            }
        });
        // Trigger counts follow the same split as the inter-trigger timers: the event's own count
        // in an event-triggered process, otherwise the token type's maximum number of tokens.
        // Unlike the timer getters, this branch does not mark the token type active.
        getters.put(key(StartEventMessage.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventMessage) element).getTriggerCount();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                }
                return expression;
            }
        });
        getters.put(key(StartEventSignal.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventSignal) element).getTriggerCount();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                }
                return expression;
            }
        });
        getters.put(key(StartEventTimer.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventTimer) element).getTriggerCount();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                }
                return expression;
            }
        });
        getters.put(key(StartEventConditional.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                if (element.getProcess().getTriggeredByEvent()) {
                    expression = ((StartEventConditional) element).getTriggerCount();
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                }
                return expression;
            }
        });
        // The escalation start event's trigger count is always its own, with no token type branch.
        getters.put(key(StartEventEscalation.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((StartEventEscalation) element).getTriggerCount();
            }
        });
        // A plain start event's trigger count caps the located token type; a missing token type
        // yields null and nothing is applied.
        getters.put(key(StartEvent.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                TokenType type = locateTokenType(element);
                if (type != null) {
                    expression = type.getMaxNumberOfTokens();
                }
                return expression;
            }
        });
        // Tasks can act as token generators, so these getters route the inter-trigger timer and
        // the trigger count depending on the task's first incoming flow. UserTask has no entry for
        // either reader, so those readers on a user task produce a warning.
        getters.put(key(Task.class, InterTriggerTimerReader.class), new TaskTokenGeneratorInterArrivalTimeGetter());
        getters.put(key(Task.class, TriggerCountReader.class), new TaskTokenTriggerCount());
        getters.put(key(ReceiveTask.class, InterTriggerTimerReader.class), new TaskTokenGeneratorInterArrivalTimeGetter());
        getters.put(key(ReceiveTask.class, TriggerCountReader.class), new TaskTokenTriggerCount());
        getters.put(key(SendTask.class, InterTriggerTimerReader.class), new TaskTokenGeneratorInterArrivalTimeGetter());
        getters.put(key(SendTask.class, TriggerCountReader.class), new TaskTokenTriggerCount());
        getters.put(key(ServiceTask.class, InterTriggerTimerReader.class), new TaskTokenGeneratorInterArrivalTimeGetter());
        getters.put(key(ServiceTask.class, TriggerCountReader.class), new TaskTokenTriggerCount());
        // Intermediate timer catch events keep all three values on the event itself, with no token
        // type involved.
        getters.put(key(IntermediateCatchEventTimer.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventTimer) element).getTime();
            }
        });
        getters.put(key(IntermediateCatchEventTimer.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventTimer) element).getInterTriggerProbability();
            }
        });
        getters.put(key(IntermediateCatchEventTimer.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventTimer) element).getTriggerCount();
            }
        });
        // For a process, the trigger count caps generated tokens only when its input is fed from a
        // model-level ProcessInput. Otherwise it becomes the maximum loop count of the process's
        // standard loop.
        getters.put(key(Process.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                Process process = (Process) element;
                if (hasModelSource(process)) {
                    final TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                } else {
                    expression = process.getStandardLoopInfo().getMaxLoopCountExpression();
                }

                return expression;
            }

            // Looks only at the first incoming flow of the process input. A source that is a
            // ProcessInput whose container's parent container is the Model gives true. A source of
            // another type, a ProcessInput whose container's parent is not the Model, or an input
            // with no incoming flows gives false.
            private boolean hasModelSource(Process process) {
                boolean result = false;
                if (process.getProcessInput().getIncomingSequenceFlows().size() > 0) {
                    Symbol source = process.getProcessInput().getIncomingSequenceFlows().elementAt(0).getSource();
                    result = source instanceof ProcessInput && source.getContainer().getParentContainer() instanceof Model;
                }
                return result;
            }
        });
        // Unlike the process trigger count, the process inter-trigger timer always goes to the
        // located token type and activates it, without checking the process input.
        getters.put(key(Process.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                TokenType type = locateTokenType(element);
                if (type != null) {
                    type.isActive(true);
                    expression = type.getInterArrivalTime();
                }
                return expression;
            }
        });
        // Process costs follow the same unit-cost and fixed-cost split as tasks and resources.
        getters.put(key(Process.class, UnitCostReader.class), new ProcessTimeCostExpressionGetter());
        getters.put(key(Process.class, FixedCostReader.class), new ProcessCompletionCostExpressionGetter());
        // Intermediate message, conditional, escalation, signal, error and cancel catch events
        // keep their values on the event itself. Error and cancel have no trigger count entry, so
        // that reader on them is reported as unsupported.
        getters.put(key(IntermediateCatchEventMessage.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventMessage) element).getInterTriggerTime();
            }
        });
        getters.put(key(IntermediateCatchEventMessage.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventMessage) element).getInterTriggerProbability();
            }
        });
        getters.put(key(IntermediateCatchEventMessage.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventMessage) element).getTriggerCount();
            }
        });
        getters.put(key(IntermediateCatchEventConditional.class, InterTriggerTimerReader.class),
                new IExpressionGetter() {
                    public Expression getExpression(Element element) {
                        return ((IntermediateCatchEventConditional) element).getInterTriggerTime();
                    }
                });
        getters.put(key(IntermediateCatchEventConditional.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventConditional) element).getInterTriggerProbability();
            }
        });
        getters.put(key(IntermediateCatchEventConditional.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventConditional) element).getTriggerCount();
            }
        });
        getters.put(key(IntermediateCatchEventEscalation.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventEscalation) element).getInterTriggerProbability();
            }
        });
        getters.put(key(IntermediateCatchEventEscalation.class, InterTriggerTimerReader.class),
                new IExpressionGetter() {
                    public Expression getExpression(Element element) {
                        return ((IntermediateCatchEventEscalation) element).getInterTriggerTime();
                    }
                });
        getters.put(key(IntermediateCatchEventEscalation.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventEscalation) element).getTriggerCount();
            }
        });
        getters.put(key(IntermediateCatchEventSignal.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventSignal) element).getInterTriggerTime();
            }
        });
        getters.put(key(IntermediateCatchEventSignal.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventSignal) element).getInterTriggerProbability();
            }
        });
        getters.put(key(IntermediateCatchEventSignal.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventSignal) element).getTriggerCount();
            }
        });
        getters.put(key(IntermediateCatchEventError.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventError) element).getInterTriggerTime();
            }
        });
        getters.put(key(IntermediateCatchEventError.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventError) element).getInterTriggerProbability();
            }
        });
        getters.put(key(IntermediateCatchEventCancel.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventCancel) element).getInterTriggerTime();
            }
        });
        getters.put(key(IntermediateCatchEventCancel.class, ProbabilityReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                return ((IntermediateCatchEventCancel) element).getInterTriggerProbability();
            }
        });
        // An XOR event gateway only takes a trigger count when it is not fed by another symbol,
        // and the check looks at its first incoming flow only.
        getters.put(key(XOREventSplitJunction.class, TriggerCountReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                Symbol symbol = (Symbol) element;
                // A gateway with no incoming flows, or whose first incoming flow comes from a
                // ProcessInput, reaches the token type branch. A first flow from any other source,
                // such as a task, takes the warning branch.
                if (symbol.getIncomingSequenceFlows().size() > 0
                        && !(symbol.getIncomingSequenceFlows().elementAt(0).getSource() instanceof ProcessInput)) {
                    // Trace warning message instead of proceeding.
                    String message = MessageFormat.format(
                            "Cannot apply the TriggerCount parameter to the XOR Event Gateway \"{0}\" as it has in-bound sequence flow.",
                            element.getLoggableName());
                    // Only a warning is traced. The null return then makes apply skip this element
                    // and reset clear nothing.
                    element.getModel().getLogger().traceWarn(element, message);
                } else {
                    final TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                }
                return expression;
            }
        });
        // Same incoming-flow check as the gateway trigger count above, but the success branch also
        // marks the token type active.
        getters.put(key(XOREventSplitJunction.class, InterTriggerTimerReader.class), new IExpressionGetter() {
            public Expression getExpression(Element element) {
                Expression expression = null;
                Symbol symbol = (Symbol) element;
                if (symbol.getIncomingSequenceFlows().size() > 0
                        && !(symbol.getIncomingSequenceFlows().elementAt(0).getSource() instanceof ProcessInput)) {
                    // Trace warning message instead of proceeding.
                    String message = MessageFormat.format(
                            "Cannot apply the InterTriggerTimer parameter to the XOR Event Gateway \"{0}\" as it has in-bound sequence flow.",
                            element.getLoggableName());
                    element.getModel().getLogger().traceWarn(element, message);
                } else {
                    TokenType type = locateTokenType(element);
                    if (type != null) {
                        type.isActive(true);
                        expression = type.getInterArrivalTime();
                    }
                }
                return expression;
            }
        });
        // Selection readers are accepted on every task type but map to no expression. Having the
        // entry means apply and reset find a getter and log no warning, while the null result
        // makes both do nothing.
        getters.put(key(Task.class, SelectionReader.class), new NullExpressionGetter());
        getters.put(key(SendTask.class, SelectionReader.class), new NullExpressionGetter());
        getters.put(key(ReceiveTask.class, SelectionReader.class), new NullExpressionGetter());
        getters.put(key(UserTask.class, SelectionReader.class), new NullExpressionGetter());
        getters.put(key(ServiceTask.class, SelectionReader.class), new NullExpressionGetter());
    }

    /**
     * Each caller treats a null result as having no target and returns null from its getter.
     */
    private static TokenType locateTokenType(Element element) {
        return TokenTypeLocator.locate(element);
    }

    /**
     * Only task time has its own setter. It is registered per exact task class under the name
     * "taskTime" to match the exact-class lookup in getSetter.
     */
    private static void initSetters() {
        setters = new HashMap();
        setters.put(key(Task.class, "taskTime"), new TaskTimeExpressionSetter());
        setters.put(key(SendTask.class, "taskTime"), new TaskTimeExpressionSetter());
        setters.put(key(ReceiveTask.class, "taskTime"), new TaskTimeExpressionSetter());
        setters.put(key(UserTask.class, "taskTime"), new TaskTimeExpressionSetter());
        setters.put(key(ServiceTask.class, "taskTime"), new TaskTimeExpressionSetter());
    }

    /**
     * Apply the attribute from the BPMN/PAF Reader onto the Element.
     */
    public static void apply(Element element, IReader reader, CodeExpression codeExpression) {
        // The getter is chosen by the exact runtime classes of element and reader. The same getter
        // is then reused for every clone, while the setter is chosen per clone from the clone's
        // own class.
        IExpressionGetter getter = getGetter(element.getClass(), reader.getClass());
        if (getter != null) {
            // Applies to clones if exist
            Vector clones = ElementProxy.getClones(element);
            // Clones are handled before the original. Getter calls can have side effects such as
            // activating a token type or tracing a warning, so these happen once per clone and
            // once more for the original.
            if (clones.size() > 0) {
                for (Element clone : (Vector<Element>) clones) {
                    Expression cloneExpression = getter.getExpression(clone);
                    // A null target means this clone has nothing to receive the value, for example
                    // a start event with no located token type. The clone is skipped and the loop
                    // goes on.
                    if (cloneExpression == null) {
                        continue;
                    }
                    // The setter is chosen by element class and expression name, so a task time on
                    // a Task or a registered Task subclass receives the combining setter while
                    // everything else falls back to the default overwrite.
                    getSetter(clone.getClass(), cloneExpression.getName()).apply(clone, cloneExpression, codeExpression);
                }
            }
            // And the original element
            Expression expression = getter.getExpression(element);
            // The same null rule applies to the original element: with no target the value is
            // dropped without a warning.
            if (expression != null) {
                getSetter(element.getClass(), expression.getName()).apply(element, expression, codeExpression);
            }
        } else {
            // Without a getter the pair is unsupported, so the code expression is applied nowhere,
            // clones included, and only this warning is traced.
            String message = MessageFormat.format(
                    "Failed to set the expression \"{0}\" on the element \"{1}\". A mapping between \"{2}\" and \"{3}\" is not supported.",
                    codeExpression.toString(), element.getLoggableName(), element.getBpmnTypeName(), reader.getClass());
            element.getModel().getLogger().traceWarn(element, message);
        }
    }

    /**
     * When a BPMN/PAF Reader does not exist an attribute must be reset on the
     * Element
     */
    public static void reset(Element element, IReader reader) {
        // Uses the same exact-class getter lookup as apply, but touches only the given element,
        // not its clones, and never runs a setter.
        IExpressionGetter getter = getGetter(element.getClass(), reader.getClass());
        if (getter != null) {
            Expression expression = getter.getExpression(element);
            if (expression != null) {
                // The task time setter checks getCodeExpression() and isEmpty() on this same
                // object to choose between replacing and combining. So what clear leaves behind
                // decides which branch the next apply takes.
                expression.clear();
            }
        } else {
            // This warning carries no expression text because reset has no value to apply.
            String message = MessageFormat.format(
                    "Failed to reset the expression for the element \"{0}\". A mapping between \"{1}\" and \"{2}\" is not supported.",
                    element.getLoggableName(), element.getBpmnTypeName(), reader.getClass());
            element.getModel().getLogger().traceWarn(element, message);
        }
    }

    /**
     * Returns null for an unregistered pair, which both public methods report as unsupported.
     */
    private static IExpressionGetter getGetter(Class elementClass, Class readerClass) {
        String k = key(elementClass, readerClass);
        return (IExpressionGetter) getters.get(k);
    }

    /**
     * Never returns null, because a missing entry falls back to the shared default setter; callers
     * can invoke apply on the result directly.
     */
    private static IExpressionSetter getSetter(Class elementClass, String name) {
        String k = key(elementClass, name);
        IExpressionSetter setter = (IExpressionSetter) setters.get(k);
        if (setter == null) {
            setter = defaultSetter;
        }
        return setter;
    }

    /**
     * Task with TransferTimeReader gives "com.belrotro.lsim.simulation.core.Task#" followed by the
     * reader's fully qualified name. Fully qualified names keep classes with the same simple name
     * in different packages apart.
     */
    private static String key(Class elementClass, Class readerClass) {
        return MessageFormat.format("{0}#{1}", elementClass.getName(), readerClass.getName());
    }

    /**
     * Same format as the class key, with the expression name in place of the reader class; Task
     * with "taskTime" gives "com.belrotro.lsim.simulation.core.Task#taskTime".
     */
    private static String key(Class elementClass, String name) {
        return MessageFormat.format("{0}#{1}", elementClass.getName(), name);
    }

    /**
     * An implementation picks the Expression on an element that a reader's value belongs to.
     * Returning null means there is no target, and apply and reset then do nothing for that
     * element.
     */
    private static interface IExpressionGetter {

        Expression getExpression(Element element);

    }

    /**
     * target is the expression the getter returned for the same element, and the implementation
     * writes codeExpression into it.
     */
    private static interface IExpressionSetter {

        void apply(Element element, Expression target, CodeExpression codeExpression);

    }

    /**
     * Overwrites the target with the new code expression. A ScriptCompileException is wrapped in
     * PAFReaderException, which leaves apply without a throws clause, so that exception must be
     * unchecked.
     */
    private static final class DefaultExpressionSetter implements IExpressionSetter {

        public void apply(Element element, Expression target, CodeExpression codeExpression) {
            try {
                target.setExpression(codeExpression);
            } catch (ScriptCompileException e) {
                throw new PAFReaderException(e);
            }
        }

    }

    /**
     * Combines successive readers into one task time instead of overwriting it; registered for
     * Task and its registered subclasses under the expression name "taskTime".
     */
    private static final class TaskTimeExpressionSetter implements IExpressionSetter {

        public void apply(Element element, Expression target, CodeExpression codeExpression) {
            // Remove the "callActivityInstance" attribute if exists
            Attribute attribute = element.getAttributes().get("callActivityInstance");
            // The attribute is removed as soon as it is seen. So only the first apply on such an
            // element clears the earlier content, and later calls go straight to the update below.
            if (attribute != null) {
                target.clear();
                element.getAttributes().remove(attribute);
            }
            // Update the value
            if (codeExpression != null) {
                try {
                    // A target that is empty or has no code expression takes the incoming
                    // expression as it is; only a target that already holds code is combined. A
                    // null codeExpression skips the whole update, so only the attribute handling
                    // above takes effect.
                    if (target.getCodeExpression() == null || target.isEmpty()) {
                        target.setExpression(codeExpression);
                    } else {
                        if (target.getCodeExpression() != null) {
                            final CodeExpression current = target.getCodeExpression();
                            // Readers giving A, then B, then C leave
                            // CodeBinaryExpression(CodeBinaryExpression(A, 1, B), 1, C). The tree
                            // grows on the left and keeps the order in which the readers were
                            // applied.
                            target.setExpression(new CodeBinaryExpression(current, 1, codeExpression));
                        }
                    }
                } catch (ScriptCompileException e) {
                    // Same wrapping as the default setter, so a compile failure propagates out of
                    // apply as a PAFReaderException.
                    throw new PAFReaderException(e);
                }
            }
        }

    }

    /**
     * Stands for a supported reader that has no target, as used by the selection reader entries.
     */
    private static final class NullExpressionGetter implements IExpressionGetter {

        @Override
        public Expression getExpression(Element element) {
            return null;
        }

    }

    /**
     * Registered under FixedCostReader for Resource and ResourceAdjustableQuantity; the cast
     * requires the element to be a Resource.
     */
    private static final class ResourceCompletionCostExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Resource) element).getCompletionCost();
        }

    }

    private static final class ResourceTimeCostExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Resource) element).getTimeCost();
        }

    }

    /**
     * Registered for the exact Process class under FixedCostReader; the time cost getter below
     * serves UnitCostReader.
     */
    private static final class ProcessCompletionCostExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Process) element).getCompletionCost();
        }

    }

    private static final class ProcessTimeCostExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Process) element).getTimeCost();
        }

    }

    /**
     * Registered under TriggerCountReader for Task, ReceiveTask, SendTask and ServiceTask.
     */
    private static class TaskTokenTriggerCount implements IExpressionGetter {

        public Expression getExpression(Element element) {
            Expression expression = null;
            Task task = (Task) element;
            // With no incoming flows the task gets no trigger count and apply sets nothing.
            if (task.getIncomingSequenceFlows().size() > 0) {
                // Matches the exact ProcessInput class, not subclasses, unlike the instanceof
                // tests elsewhere. A first flow from a ProcessInput caps the token type's tokens,
                // while a first flow from a gateway sets the task's maximum loop count instead;
                // only the first flow is inspected.
                if (task.getIncomingSequenceFlows().elementAt(0).getSource().getClass() == ProcessInput.class) {
                    final TokenType type = locateTokenType(element);
                    if (type != null) {
                        expression = type.getMaxNumberOfTokens();
                    }
                } else {
                    expression = task.getStandardLoopInfo().getMaxLoopCountExpression();
                }
            }
            return expression;
        }

    }

    /**
     * Same incoming-flow test as the XOR gateway timer, but here the token type is not marked
     * active.
     */
    private static final class TaskTokenGeneratorInterArrivalTimeGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            Expression expression = null;
            Symbol symbol = (Symbol) element;
            // A task with no incoming flows, or whose first flow comes from a ProcessInput, uses
            // the located token type. Any other first source traces a warning and yields null.
            if (symbol.getIncomingSequenceFlows().size() > 0
                    && !(symbol.getIncomingSequenceFlows().elementAt(0).getSource() instanceof ProcessInput)) {
                // Trace warning message instead of proceeding.
                String message = MessageFormat.format(
                        "Cannot apply the InterTriggerTimer parameter to the Task \"{0}\" as it has in-bound sequence flow.",
                        element.getLoggableName());
                element.getModel().getLogger().traceWarn(element, message);
            } else {
                TokenType type = locateTokenType(element);
                if (type != null) {
                    expression = type.getInterArrivalTime();
                }
            }
            return expression;
        }

    }

    /**
     * Serves FixedCostReader on the exact Task class, while the time cost getter below serves
     * UnitCostReader.
     */
    private static final class TaskCompletionCostExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Task) element).getCompletionCost();
        }

    }

    private static final class TaskTimeCostExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Task) element).getTimeCost();
        }

    }

    /**
     * Shared by all seven time readers on each task class, so they all target one expression,
     * which TaskTimeExpressionSetter combines when its name is "taskTime".
     */
    private static final class TaskTimeExpressionGetter implements IExpressionGetter {

        public Expression getExpression(Element element) {
            return ((Task) element).getTaskTime();
        }

    }

}
