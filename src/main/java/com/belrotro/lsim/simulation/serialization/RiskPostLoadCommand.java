package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Risk;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * After loading, adds the named risk to the risks of a task (or of a control). The risk is
 * looked up in the element's container first, then in the whole model; a risk that cannot be
 * found is logged.
 */
class RiskPostLoadCommand extends PostLoadCommand {
	private String riskName;

	RiskPostLoadCommand(Element element, String riskName, DataElement dataElement) {
		super(element, dataElement);
		this.riskName = riskName;
	}

	@Override
	public void execute() {
		// The container is searched first, so a risk there is used over one of the same name
		// elsewhere in the model.
		Element found = element.getContainer().getElements().find(riskName);
		if (found == null)
			found = element.getModel().getElements().find(riskName);
		if (found instanceof Risk) {
			// Any element that is not a Control is cast to TaskCommon, which throws
			// ClassCastException for other types. The risk is added without checking whether it is
			// already listed.
			if (element instanceof Control)
				((Control) element).getRisks().add((Risk) found);
			else
				((TaskCommon) element).getRisks().add((Risk) found);
		} else {
			element.getModel().getLogger().traceError(element, "Could not add the risk \"{0}\" to the element \"{1}\". The risk could not be found.", riskName, element.getFullyQualifiedName());
		}
	}
}
