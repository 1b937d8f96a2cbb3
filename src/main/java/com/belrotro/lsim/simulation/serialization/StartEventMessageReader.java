/*
 * Deserializes a message start event. read first applies the inherited start event fields, then
 * reads the startEventMessage child: three optional expressions, priority, the interrupting flag
 * and a token type name. The token type is not resolved here. Instead, a post-load command
 * carrying the name is appended to the shared command list. When that command executes, it finds
 * the TokenType among the elements of the event's container and assigns it.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventMessage;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

class StartEventMessageReader extends StartEventReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new StartEventMessage(parent, name);
    }

    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        StartEventMessage startEventMessage = (StartEventMessage) dstElement;

        DataElement subElement = srcElement.find("startEventMessage");

        // Each expression is read only if its child exists; otherwise the event keeps the
        // expression it already holds, and ExpressionReader receives the same command list.
        DataElement child = subElement.find("interTriggerTime");
        if (child != null) {
            ExpressionReader.read(child, startEventMessage.getInterTriggerTime(),
                    readerArgs.getCommands());
        }
        child = subElement.find("interTriggerProbability");
        if (child != null) {
            ExpressionReader.read(child, startEventMessage.getInterTriggerProbability(),
                    readerArgs.getCommands());
        }

        child = subElement.find("interTriggerMax");
        if (child != null) {
            ExpressionReader.read(child, startEventMessage.getTriggerCount(),
                    readerArgs.getCommands());
        }

        String tokenName = (String) subElement.getAttributes().get("tokenType");

        int priority = readPriority(subElement);
        startEventMessage.setPriority(priority);

        // Boolean.parseBoolean returns true only for "true" in any letter case, so "yes" or "1"
        // clear the flag; an absent attribute leaves it unchanged.
        String str = (String) subElement.getAttributes().get("isInterrupting");
        if (str != null) {
            startEventMessage.setInterrupting(Boolean.parseBoolean(str));
        }


        readerArgs.getCommands().add(new StartEventMessagePostLoadCommand(dstElement, tokenName, null));
    }

    private static class StartEventMessagePostLoadCommand extends PostLoadCommand {
        private String tokenTypeId;

        StartEventMessagePostLoadCommand(Element element, String tokenTypeId, DataElement dataElement) {
            super(element, dataElement);
            this.tokenTypeId = tokenTypeId;
        }

        @Override
        public void execute() throws NameAlreadyExistException {
            // The cast assumes the element found under this name in the container is a TokenType.
            TokenType type = (TokenType) (element.getContainer().getElements()).find(tokenTypeId);
            getMessage().setTokenType(type);
        }

        StartEventMessage getMessage() {
            return (StartEventMessage) element;
        }
    }
}
