package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.PafResultsWriter;

import java.util.ArrayList;

/**
 * Writes the results of one replication of a scenario, those of its report parameters, through
 * the PafResultsWriter.
 */
class ReportWriter extends PafResultsWriter {

	/**
	 * @param parameters The report parameters (ReportParameter items), applied to the model.
	 */
	ReportWriter(Scenario scenario, Model model, ArrayList parameters, int replication) {
		super(scenario, model, getElements(parameters), replication);
	}

	private static ArrayList getElements(ArrayList parameters) {
		ArrayList elements = new ArrayList();
		for (int i = 0; i < parameters.size(); i++) {
			// Every item must be a ReportParameter, or the cast throws. An empty list gives an
			// empty element list, in the same order.
			elements.add(((ReportParameter) parameters.get(i)).getElement());
		}
		return elements;
	}
}
