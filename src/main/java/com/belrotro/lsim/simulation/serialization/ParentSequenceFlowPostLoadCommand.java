package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Links a sequence flow created after loading to its parent, as ParentLinkPostLoadCommand does
 * for the other elements.
 */
class ParentSequenceFlowPostLoadCommand extends ParentLinkPostLoadCommand {
	ParentSequenceFlowPostLoadCommand(Element flow, IElementContainer container, String parentName, DataElement dataElement, ArrayList commands) {
		// Everything passes unchanged to ParentLinkPostLoadCommand; this type adds no behaviour.
		super(flow, container, parentName, dataElement, commands);
	}
}
