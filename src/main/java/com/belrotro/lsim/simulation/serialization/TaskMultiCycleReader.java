/*
 * Deserializes a multi-cycle task from its taskMultiCycle child. read sets the scalar attributes,
 * then hands the nested expressions, statement blocks, resource rule, intermediate events and loop
 * settings to their own readers, all sharing one command list. Cycles are created in the task's
 * cycle collection, one per child of cycles, each with its own processing mode, cycle time and
 * statement blocks. Risks, controls and, for one task type, the token type are queued as post-load
 * commands that carry only names.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.TaskCycle;
import com.belrotro.lsim.simulation.core.TaskCycleProcessingMode;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TaskType;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

class TaskMultiCycleReader extends ElementReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new TaskMultiCycle(parent, name);
    }

    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        TaskMultiCycle taskMultiCycle = (TaskMultiCycle) dstElement;
        DataElement subElement = srcElement.find("taskMultiCycle");

        // priority and tokenCollectionCapacity are parsed with Integer.parseInt, so both
        // attributes must be present and numeric or a NumberFormatException is thrown.
        taskMultiCycle.setPriority(Integer.parseInt((String) subElement.getAttributes().get("priority")));
        taskMultiCycle.getTokenCollection().setCapacity(Integer.parseInt((String) subElement.getAttributes().get("tokenCollectionCapacity")));
        taskMultiCycle.setActivityMarker(ActivityMarker.parse((String) subElement.getAttributes().get("activityMarker")));
        taskMultiCycle.setTaskType(TaskType.parse((String) subElement.getAttributes().get("taskType")));

        // startDelayTime is read without a presence check, while executionInterval is read only
        // when that child exists.
        DataElement child = subElement.find("startDelayTime");
        ExpressionReader.read(child, taskMultiCycle.getStartDelayTime(), readerArgs.getCommands());
        if (subElement.find("executionInterval") != null)
            ExpressionReader.read(subElement.find("executionInterval"), taskMultiCycle.getExecutionInterval(), readerArgs.getCommands());
        StatementsReader.read(subElement.find("tokenEnterStatements"),
                dstElement.getModel(), taskMultiCycle.getTokenEnterStatements(), readerArgs.getCommands());
        StatementsReader.read(subElement.find("tokenLeaveStatements"),
                dstElement.getModel(), taskMultiCycle.getTokenLeaveStatements(), readerArgs.getCommands());
        ResourceRuleReader.read(dstElement.getModel(), subElement.find("resourceRule"),
                taskMultiCycle.getResourceRule(), readerArgs.getCommands());
        readCycles(subElement, taskMultiCycle, readerArgs.getCommands());
        // Risks and controls are looked up on the outer srcElement, not on the taskMultiCycle
        // child, under fixed names that keep the TaskMultiCycle casing.
        readRisks(srcElement, taskMultiCycle, readerArgs.getCommands());
        readControls(srcElement, taskMultiCycle, readerArgs.getCommands());
        IntermediateEventsReader.read(subElement.find("intermediateEvents"), taskMultiCycle.getIntermediateEvents(), dstElement, readerArgs.getCommands());
        StandardLoopInfoReader.read(subElement.find("standardLoopInfo"), taskMultiCycle.getStandardLoopInfo(), dstElement, readerArgs.getCommands());
        MultiInstanceLoopInfoReader.read(subElement.find("multiInstanceLoopInfo"), taskMultiCycle.getMultiInstanceLoopInfo(), dstElement, readerArgs.getCommands());
        // The token type command is queued only when getTaskType(), as set from the taskType
        // attribute above, equals 4 and a tokenType attribute exists; for any other type this
        // reader leaves the token type alone.
        if (taskMultiCycle.getTaskType() == 4 && subElement.getAttributes().get("tokenType") != null) {
            String tokenName = (String) subElement.getAttributes().get("tokenType");
            readerArgs.getCommands().add(new TaskMultiCycleReaderPostLoadCommand(dstElement, tokenName, null));
        }
    }

    /**
     * Expects a cycles child and walks its elements in order, creating a TaskCycle under each
     * one's name attribute, then reading its processing mode, cycle time and token enter and leave
     * statements. For example, children named A and B yield two create calls, A then B.
     */
    public void readCycles(DataElement element, TaskMultiCycle taskMultiCycle, ArrayList commands) {
        DataElement subElement = element.find("cycles");
        for (int i = 0; i < subElement.getDataElements().size(); i++) {
            DataElement myElement = (DataElement) subElement.getDataElements().get(i);
            TaskCycle cycle = taskMultiCycle.getCycles().create((String) myElement.getAttributes().get("name"));
            cycle.setProcessingMode(TaskCycleProcessingMode.parse((String) myElement.getAttributes().get("processingMode")));
            // The tag is taken from cycle.getCycleTime().getName(), so renaming that expression
            // changes which child is read.
            DataElement child = myElement.find(cycle.getCycleTime().getName());
            ExpressionReader.read(child, cycle.getCycleTime(), commands);
            StatementsReader.read(myElement.find("tokenEnterStatements"),
                    taskMultiCycle.getModel(), cycle.getTokenEnterStatements(), commands);
            StatementsReader.read(myElement.find("tokenLeaveStatements"),
                    taskMultiCycle.getModel(), cycle.getTokenLeaveStatements(), commands);
        }
    }

    /**
     * Queues one RiskPostLoadCommand per child, carrying only its name attribute; nothing is
     * queued when the risks element is absent.
     */
    private void readRisks(DataElement element, TaskMultiCycle taskMultiCycle,
                           ArrayList commands) {
        DataElement subElement = element.find("element.TaskMultiCycle.risks");
        if (subElement != null) {
            for (int i = 0; i < subElement.getDataElements().size(); ++i) {
                DataElement myElement = (DataElement) subElement
                        .getDataElements().get(i);
                commands.add(new RiskPostLoadCommand(
                        taskMultiCycle, (String) myElement.getAttributes().get("name"),
                        null));
            }
        }
    }


    /**
     * Same pattern as readRisks, for controls: one ControlPostLoadCommand per child's name
     * attribute, and none when the controls element is missing.
     */
    private void readControls(DataElement element,
                              TaskMultiCycle taskMultiCycle, ArrayList commands) {
        DataElement subElement = element.find("element.TaskMultiCycle.controls");

        if (subElement != null) {
            for (int i = 0; i < subElement.getDataElements().size(); ++i) {
                DataElement myElement = (DataElement) subElement
                        .getDataElements().get(i);
                commands.add(new ControlPostLoadCommand(
                        taskMultiCycle, (String) myElement.getAttributes().get("name"),
                        null));
            }
        }
    }
    private static class TaskMultiCycleReaderPostLoadCommand extends PostLoadCommand {
        TaskMultiCycleReaderPostLoadCommand(Element element, String tokenTypeId, DataElement dataElement) {
            super(element, dataElement);
            this.tokenTypeId = tokenTypeId;
        }

        @Override
        public void execute() throws NameAlreadyExistException {
            // Resolves the stored name among the elements of the task's container; the cast
            // assumes the match is a TokenType.
            TokenType type = (TokenType) (element.getContainer().getElements()).find(tokenTypeId);

            getCycle().setTokenType(type);
        }

        TaskMultiCycle getCycle() {
            return (TaskMultiCycle) element;
        }

        /**
         * Value of the tokenType attribute, non-null here because the command is only created
         * after that check.
         */
        private String tokenTypeId;
    }

}
