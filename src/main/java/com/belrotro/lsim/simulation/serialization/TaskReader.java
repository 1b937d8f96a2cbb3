/*
 * Deserializes a task from the child named by getElementTag, by default "task". read hands the
 * task time expression, token enter and leave statements, resource rule, intermediate events and
 * loop settings to their readers with one shared command list. It queues risks, controls and an
 * optional token type as post-load commands holding names, and finally sets priority and activity
 * marker from attributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

class TaskReader extends ElementReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new Task(parent, name);
    }
    /**
     * Protected so a subclass can change the tag, which determines the child read in read and the
     * risks and controls lookups; "task" gives element.task.risks and element.task.controls.
     */
    protected String getElementTag() {
        return "task";
    }
    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        Task task = (Task) dstElement;
        DataElement subElement = srcElement.find(getElementTag());
        // taskTime is read unconditionally, unlike the optional tokenType attribute below.
        DataElement child = subElement.find("taskTime");
        ExpressionReader.read(child, task.getTaskTime(), readerArgs.getCommands());
        StatementsReader.read(subElement.find("tokenEnterStatements"), dstElement
                .getModel(), task.getTokenEnterStatements(),
                readerArgs.getCommands());
        StatementsReader.read(subElement.find("tokenLeaveStatements"), dstElement
                .getModel(), task.getTokenLeaveStatements(),
                readerArgs.getCommands());
        readRisks(srcElement, task, readerArgs.getCommands());
        readControls(srcElement, task, readerArgs.getCommands());
        ResourceRuleReader.read(dstElement.getModel(), 
            subElement.find("resourceRule"), task.getResourceRule(), readerArgs.getCommands());
        IntermediateEventsReader.read(subElement.find("intermediateEvents"), 
            task.getIntermediateEvents(), dstElement, readerArgs.getCommands());
        StandardLoopInfoReader.read(subElement.find("standardLoopInfo"),
            task.getStandardLoopInfo(), dstElement, readerArgs.getCommands());
        //多实例
        MultiInstanceLoopInfoReader.read(subElement.find("multiInstanceLoopInfo"),
                task.getMultiInstanceLoopInfo(), dstElement, readerArgs.getCommands());

        // The command is queued only when the attribute map has a tokenType key; without it, this
        // reader does not touch the task's token type.
        if (subElement.getAttributes().containsKey("tokenType")) {
            String tokenName = (String) subElement.getAttributes().get("tokenType");
            readerArgs.getCommands().add(new TaskReaderPostLoadCommand(
                    dstElement, tokenName, null));
        }
        // Priority is parsed with Integer.parseInt, so the attribute must be present and numeric.
        // It and the activity marker are set after all nested reading and command queuing, so a
        // failing parse leaves the already queued commands in the list.
        task.setPriority(Integer.parseInt((String) subElement.getAttributes()
                .get("priority")));
        task.setActivityMarker(ActivityMarker.parse(
                (String) subElement.getAttributes().get("activityMarker")));
    }

    private static class TaskReaderPostLoadCommand extends PostLoadCommand {
        TaskReaderPostLoadCommand(Element element, String tokenTypeId,
                                  DataElement dataElement) {
            super(element, dataElement);
            this.tokenTypeId = tokenTypeId;
        }

        @Override
        public void execute() throws NameAlreadyExistException {
            // Looks the name up among the elements of the task's container; the cast assumes the
            // match is a TokenType.
            TokenType type = (TokenType) element
                    .getContainer().getElements().find(tokenTypeId);
            getTask().setTokenType(type);
        }

        Task getTask() {
            return (Task) element;
        }

        /**
         * tokenType attribute value captured when the command was queued.
         */
        private String tokenTypeId;
    }

    /**
     * Reads risks from the outer srcElement under element.<tag>.risks, queuing one
     * RiskPostLoadCommand per child name; an absent element queues nothing.
     */
    private void readRisks(DataElement element, Task task,
                           ArrayList commands) {
        DataElement subElement = element.find("element."
                + getElementTag() + ".risks");
        if (subElement != null) {
            for (int i = 0; i < subElement.getDataElements().size(); ++i) {
                DataElement myElement = (DataElement) subElement
                        .getDataElements().get(i);
                commands.add(new RiskPostLoadCommand(task,
                        (String) myElement.getAttributes().get("name"), null));
            }
        }
    }


    /**
     * Mirror of readRisks for controls under element.<tag>.controls, queuing one
     * ControlPostLoadCommand per child name.
     */
    private void readControls(DataElement element, Task task,
                              ArrayList commands) {
        DataElement subElement = element.find("element."
                + getElementTag() + ".controls");

        if (subElement != null) {
            for (int i = 0; i < subElement.getDataElements().size(); ++i) {
                DataElement myElement = (DataElement) subElement
                        .getDataElements().get(i);
                commands.add(new ControlPostLoadCommand(task,
                        (String) myElement.getAttributes().get("name"), null));
            }
        }
    }
}
