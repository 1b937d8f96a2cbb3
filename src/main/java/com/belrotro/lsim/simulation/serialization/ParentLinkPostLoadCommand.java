package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The Class ParentLinkPostLoadCommand implements a post load command which more specifically,
 * assigns a parent link between an element and its parent and adds the element to the parent's clones.
 * <br><br>
 * @see PostLoadCommand
 */
class ParentLinkPostLoadCommand extends PostLoadCommand {

    /** The parent name. */
    private String parentName;
    
    /** The container. */
    private IElementContainer container;

    /**
     * Instantiates a new parent link post load command.
     *
     * @param element the element
     * @param container the container
     * @param parentName the parent name
     * @param dataElement data
     * @param m data array list
     */
    ParentLinkPostLoadCommand(Element element, IElementContainer container, String parentName, DataElement dataElement, ArrayList m) {
        // The last constructor argument is accepted but never stored or used.
        super(element, dataElement);
        this.parentName = parentName;
        this.container = container;
    }


    /* (non-Javadoc)
     * @see PostLoadCommand#execute()
     */
    public void execute() throws NameAlreadyExistException {
        // The parent is resolved by name only when the command runs, after loading, so that the
        // parent element already exists by then.
        Element parentElement = container.getModel().getElements().find(parentName);
        // setParent and getClones are called reflectively rather than directly.
        LocaleResources.invokeMethod("setParent", Element.class, element, new Object[] {parentElement}, new Class[] {Element.class});
        Vector clones = (Vector)LocaleResources.invokeMethod("getClones", Element.class, parentElement, new Object[] {}, new Class[] {});
        // Registers this element in the parent's clone list; if run twice, the element would be
        // added twice.
        clones.add(element);
    }
}
