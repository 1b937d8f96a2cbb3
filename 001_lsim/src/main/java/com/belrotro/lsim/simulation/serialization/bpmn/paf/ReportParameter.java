package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IResultRequest;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResultsElement;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

import java.util.ArrayList;

/**
 * The reporting side of a BPSim result request: applied after a run, it takes the values its
 * ResultRequestParameter recorded, for the ReportWriter to write.
 */
class ReportParameter extends PAFParameter {
	private String type;
	private ArrayList values;

	ReportParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		super(owner, reader, dataElement, name);
	}

	/**
	 * Gets the fully qualified name of the element whose result is reported.
	 */
	String getElementName() {
		return getName();
	}

	/**
	 * Gets the group of the result (e.g. "TimeParameters").
	 */
	String getMeasure() {
		return getDataElement().getParent().getParent().getName();
	}

	/**
	 * Gets the kind of the result (e.g. "ProcessingTime").
	 */
	String getDimension() {
		return getDataElement().getParent().getName();
	}

	/**
	 * Gets the statistic requested (e.g. "mean").
	 */
	String getPropertyName() {
		return ResultRequestParameter.getStatistic(getDataElement());
	}

	/**
	 * Gets the vendor of a result asked for in a vendor extension, else null.
	 */
	String getVendorName() {
		DataElement group = getDataElement().getParent().getParent();
		return group.getName().equalsIgnoreCase("VendorExtension") ? (String) group.getAttributes().get("name") : null;
	}

	/**
	 * Gets the BPSim type of the values (FloatingParameter or NumericParameter).
	 */
	String getType() {
		return type;
	}

	/**
	 * Gets the values recorded in the last run (ResultRequestValue items), or null when none was.
	 */
	ArrayList getValues() {
		return values;
	}

	@Override
	protected void apply(Model model) {
		values = null;
		Element element = ResultRequestParameter.resolveCallInstance(findElement(model));
		ResultsElement results = (ResultsElement) model.getElements().find(ElementNaming.getResultsElementName());
		if (element != null && results != null) {
			IResultRequest request = results.getResultRequests().get(ResultRequestParameter.requestName(element, getDataElement()));
			if (request instanceof ResultRequestParameter.Collector) {
				type = ((ResultRequestParameter.Collector) request).getType();
				values = request.getValues();
			}
		}
	}
}
