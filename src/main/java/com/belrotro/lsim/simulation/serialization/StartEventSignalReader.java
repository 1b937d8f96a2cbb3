/*
 * Deserializes a signal start event. After the inherited start event fields, read takes the
 * startEventSignal child for the token type name, priority, interrupting flag, signal name and
 * three optional expressions. The token type is resolved later: a post-load command with the name
 * goes on the shared command list. When executed, that command looks the name up among the
 * elements of the event's container and assigns the TokenType.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventSignal;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

class StartEventSignalReader extends StartEventReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new StartEventSignal(parent, name);
    }

    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        StartEventSignal startEventSignal = (StartEventSignal) dstElement;

        DataElement subElement = srcElement.find("startEventSignal");

        String tokenName = (String) subElement.getAttributes().get("tokenType");


        int priority = readPriority(subElement);
        startEventSignal.setPriority(priority);

        // parseBoolean gives true only for "true" ignoring case; without the attribute the flag is
        // left as it was.
        String str = (String) subElement.getAttributes().get("isInterrupting");
        if (str != null) {
            startEventSignal.setInterrupting(Boolean.parseBoolean(str));
        }

        // An absent signalName attribute still reaches the setter as null, clearing any earlier
        // value.
        String signName = null;
        if (subElement.getAttributes().containsKey("signalName")) {
            signName = (String) subElement.getAttributes().get("signalName");
        }
        startEventSignal.setSignalName(signName); // signalName 字段允许为空



        // Each expression child is optional; a missing one leaves the event's existing expression
        // untouched, and ExpressionReader receives the same command list.
        DataElement child = subElement.find("interTriggerTime");
        if (child != null) {
            ExpressionReader.read(child, startEventSignal.getInterTriggerTime(), readerArgs.getCommands());
        }

        child = subElement.find("interTriggerProbability");
        if (child != null) {
            ExpressionReader.read(child, startEventSignal
                    .getInterTriggerProbability(), readerArgs.getCommands());
        }

        child = subElement.find("interTriggerMax");
        if (child != null) {
            ExpressionReader.read(child, startEventSignal.getTriggerCount(), readerArgs.getCommands());
        }

        readerArgs.getCommands().add(new StartEventSignalReaderPostLoadCommand(dstElement, tokenName, null));
    }

    private static class StartEventSignalReaderPostLoadCommand extends PostLoadCommand {
        StartEventSignalReaderPostLoadCommand(Element element, String tokenTypeId, DataElement dataElement) {
            super(element, dataElement);
            this.tokenTypeId = tokenTypeId;
        }

        @Override
        public void execute() throws NameAlreadyExistException {
            // The cast assumes the element registered under this name in the container is a
            // TokenType.
            TokenType type = (TokenType) (element.getContainer().getElements()).find(tokenTypeId);
            getSignal().setTokenType(type);
        }

        StartEventSignal getSignal() {
            return (StartEventSignal) element;
        }

        /**
         * Name of the token type to resolve, taken from the tokenType attribute; it is null when
         * that attribute is absent.
         */
        private String tokenTypeId;
    }
}
