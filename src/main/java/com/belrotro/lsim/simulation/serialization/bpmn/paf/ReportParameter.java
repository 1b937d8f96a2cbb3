package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.BindingParameter;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.PafParameterElement;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * The reporting side of a BPSim result request: a PafParameterElement that, applied after a run,
 * takes the values its result request recorded, for the ReportWriter to write.
 */
class ReportParameter extends BindingParameter {
	private PafParameterElement element;

	ReportParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		// The same PafParameterElement is given to BindingParameter and kept here, so the getters
		// below read the element that was bound.
		this(new PafParameterElement(owner, reader, dataElement, name));
	}

	private ReportParameter(PafParameterElement element) {
		super(element);
		this.element = element;
	}

	/**
	 * Gets the fully qualified name of the element whose result is reported.
	 */
	String getElementName() {
		return element.getName2();
	}

	/**
	 * Gets the group of the result (e.g. "TimeParameters").
	 */
	String getMeasure() {
		// The measure comes from two levels above the result request and the dimension from one
		// level above, as in TimeParameters > ProcessingTime > request.
		return element.getGrandparentName();
	}

	/**
	 * Gets the kind of the result (e.g. "ProcessingTime").
	 */
	String getDimension() {
		return element.getParentName();
	}

	/**
	 * Gets the statistic requested (e.g. "mean").
	 */
	String getPropertyName() {
		return element.getContent();
	}

	/**
	 * Gets the result request values this parameter takes, as the results writer groups them.
	 */
	PafParameterElement getElement() {
		return element;
	}
}
