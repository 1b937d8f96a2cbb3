/*
 * Deserializes a timer start event. read applies the inherited start event fields, then reads the
 * startEventTimer child: token type name, priority, interrupting flag, the time expression and two
 * optional ones. The token type post-load command is queued before the other fields are read, so
 * it sits ahead of any commands the expression readers add to the same list. Executing that
 * command looks the name up among the container's elements.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventTimer;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * <b>StartEventTimerReader</b> ： StartEventTimer 定时开始事件的反序列化器
 */
class StartEventTimerReader extends StartEventReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new StartEventTimer(parent, name);
    }

    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        StartEventTimer startEventTimer = (StartEventTimer) dstElement;

        DataElement subElement = srcElement.find("startEventTimer");

        String tokenName = (String) subElement.getAttributes().get("tokenType");
        readerArgs.getCommands().add(new StartEventTimerReaderPostLoadCommand(dstElement, tokenName, null));


        int priority = readPriority(subElement);
        startEventTimer.setPriority(priority);

        // Only "true" in any case sets the flag; a missing attribute keeps the current value.
        String str = (String) subElement.getAttributes().get("isInterrupting");
        if (str != null) {
            startEventTimer.setInterrupting(Boolean.parseBoolean(str));
        }

        // Time is read unconditionally, while the trigger count and probability below are read
        // only when their children are present.
        DataElement intermediate = subElement.find("time");
        ExpressionReader.read(intermediate, startEventTimer.getTime(),
                readerArgs.getCommands());

        DataElement child = subElement.find("interTriggerMax");
        if (child != null) {
            ExpressionReader.read(child, startEventTimer.getTriggerCount(),
                    readerArgs.getCommands());
        }

        child = subElement.find("interTriggerProbability");
        if (child != null) {
            ExpressionReader.read(child, startEventTimer
                    .getInterTriggerProbability(), readerArgs.getCommands());
        }
    }

    private static class StartEventTimerReaderPostLoadCommand extends PostLoadCommand {
        StartEventTimerReaderPostLoadCommand(Element element, String tokenTypeId, DataElement dataElement) {
            super(element, dataElement);
            this.tokenTypeId = tokenTypeId;
        }

        @Override
        public void execute() throws NameAlreadyExistException {
            // The cast assumes the element found under tokenTypeId is a TokenType; the timer
            // receives whatever find returns.
            TokenType type = (TokenType) (element.getContainer().getElements()).find(tokenTypeId);
            getTimer().setTokenType(type);
        }

        StartEventTimer getTimer() {
            return (StartEventTimer) element;
        }

        /**
         * Token type name from the tokenType attribute, null when that attribute is absent.
         */
        private String tokenTypeId;
    }
}
