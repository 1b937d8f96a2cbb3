package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * The names the BPMN and BPSim readers give to the elements they add to a model. Every added name
 * is the name of the element it belongs to plus a suffix, so a fully qualified name plus the
 * suffix still finds it. The naming of fully qualified names is inherited from the engine's
 * {@link com.belrotro.lsim.simulation.core.ElementNaming}.
 */
public class ElementNaming extends com.belrotro.lsim.simulation.core.ElementNaming {

	/**
	 * A constant, unlike the other names, which are derived from an element name.
	 */
	private static final String RESULTS_ELEMENT_NAME = "[Results]";

	/**
	 * No instances; only the static naming helpers are used.
	 */
	private ElementNaming() {
	}

	/**
	 * Returns the friendly name of a BPMN element, its "name" attribute, or null.
	 */
	public static String readFriendlyName(DataElement dataElement) {
		return (String) dataElement.getAttributes().get("name");
	}

	/**
	 * Returns the name of the split junction added after an activity with several outgoing flows.
	 */
	public static String createSplitJunctionName(String activityName) {
		// E.g. activity "Task1" gives "Task1_Junction". If the container already holds an element
		// of that name, creating the junction fails with NameAlreadyExistException.
		return activityName + "_Junction";
	}

	/**
	 * Returns the name of the token type created for a start event.
	 */
	public static String createTokenTypeName(String startEventName) {
		return startEventName + "_TokenType";
	}

	/**
	 * Returns the name of the resource that groups the resources selected by a task.
	 */
	public static String createResourceContainerName(String taskName) {
		return taskName + "_Resources";
	}

	/**
	 * Returns the name of the task that stands for an empty sub-process.
	 */
	public static String createTaskNameForEmptySubProcess(String subProcessName) {
		return subProcessName + "_Task";
	}

	/**
	 * Returns the name of the model element that holds the result requests.
	 */
	public static String getResultsElementName() {
		return RESULTS_ELEMENT_NAME;
	}

	/**
	 * Returns the key of a result request: the element's fully qualified name, the grandparent and
	 * parent parameter names and the request name, separated by "/".
	 */
	public static String createResultRequestName(Element element, String grandparentName, String parentName, String requestName) {
		// E.g. element X with grandparent A, parent B and request R gives X's fully qualified
		// name, then "/A/B/R".
		return element.getFullyQualifiedName() + "/" + grandparentName + "/" + parentName + "/" + requestName;
	}
}
