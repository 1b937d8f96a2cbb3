/*
 * Deserializes a link start event: create builds the StartEventLink in its container, and read
 * applies the inherited start event fields before reading its own priority from the startEventLink
 * child.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventLink;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * <b>StartEventLink Reader </b>：StartEventLink 反序列化器
 */
class StartEventLinkReader extends StartEventReader {
    @Override
    public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
        return new StartEventLink(parent, name);
    }

    @Override
    public void read(DataElement srcElement, Element dstElement, ReaderArgs readerArgs) {
        super.read(srcElement, dstElement, readerArgs);
        StartEventLink startEventLink = (StartEventLink) dstElement;

        DataElement subElement = srcElement.find("startEventLink");

        // readPriority tolerates a missing startEventLink child or priority attribute and then
        // yields 0, so this value always overwrites whatever the inherited read set.
        int priority = readPriority(subElement);
        startEventLink.setPriority(priority);
    }
}
