/*
 * Base reader for start events: create builds a plain StartEvent, and read layers the priority
 * from the startEvent child onto the generic element fields. readPriority is the shared parser
 * that the Link, Message, Signal and Timer readers reuse for their own child elements.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * StartEvent Reader
 */
class StartEventReader extends ElementReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new StartEvent(parent, name);
    }

    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        StartEvent startEvent = (StartEvent) dstElement;
        DataElement subElement = srcElement.find("startEvent");

        int priority = readPriority(subElement);
        startEvent.setPriority(priority);
    }

    /**
     * Yields 0 when the element or its priority attribute is absent; "7" gives 7, while a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    int readPriority(DataElement myElement) {
        int priority = 0;
        if (myElement != null) {
            String strPriority = (String) myElement.getAttributes().get("priority");
            if (strPriority != null) {
                priority = Integer.parseInt(strPriority);
            }
        }

        return priority;
    }
}
