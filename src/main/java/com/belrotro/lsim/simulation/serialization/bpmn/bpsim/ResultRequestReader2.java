package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.calendar.ResultRequestCalendarEvent;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResultsElement;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;

/**
 * Reads the information for a result requirement and creates a PAF ResultRequest
 * from it.
 * 
 *
 */
public class ResultRequestReader2 extends ParameterBinding {

	private final String requestName;
	private Schedule schedule;
	
	/**
	 * Constructor.
	 * @param reader The reader used to get the parameter value.
	 * @param provider The code expression provider
	 * @param dataElement The BPSim DataElement that specifies the information for the result request.
	 * @param elementName The name of the element to which the result request is applied.
	 */
	public ResultRequestReader2(IReader reader, CodeExpressionProvider provider, DataElement dataElement, String elementName) {
		super(reader, provider, dataElement, elementName, "");
		// The content is trimmed here because it is used as a lookup key for the result getter and
		// as part of the request name.
		this.requestName = dataElement.getContent().trim();
	}
	
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}
	
	
	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#prepare(Model)
	 */
	@Override
	void prepare(Model model) { }

	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#apply(Model)
	 */
	@Override
	void apply(Model model) throws PAFMissingAttributeException {
		// A call activity is swapped for the task or process it calls, so the request is bound to
		// the element that actually runs.
		Element element = this.resolveCallInstance(model.getElements().find(this.getName2()));
		
		String resultRequestName = ElementNaming.createResultRequestName(element, this.getGrandparentName(), this.getParentName(), this.requestName);
		ResultsElement resultsElement = this.getOrCreateResultsElement(model);
		
		BpsimResultGetters.IResultGetter resultGetter = BpsimResultGetters.getResultGetter(element, this.getParentName(), this.requestName);
		// With no getter for this element and request name, no request is added and nothing is
		// logged.
		if(resultGetter != null) {
			PafResultRequestCollector resultRequest = new PafResultRequestCollector(resultRequestName, element, resultGetter);
			if(this.schedule == null) {
				resultsElement.getResultRequests().add(resultRequest);
			} else {
				// The events get the model before the request is added under the schedule. Every
				// entry must be a ResultRequestCalendarEvent, or the cast below throws
				// ClassCastException.
				this.setModelOnSchedule(this.schedule, model);
				resultsElement.getResultRequests().add(this.schedule, resultRequest);
			}
		}
	}
	
	/**
	 * Sets the model back pointer on the result request event to the model that contains it.
	 * @param schedule The calendar schedule.
	 * @param model The model.
	 */
	private void setModelOnSchedule(Schedule schedule, Model model) {
		for(int i = 0; i < schedule.size(); i ++) {
			((ResultRequestCalendarEvent)schedule.get(i)).setModel(model);
		}
	}
	
	/**
	 * Any call instance that is not a Task is cast to Process, so another type throws
	 * ClassCastException. A null call instance passes the cast and null is returned.
	 */
	private Element resolveCallInstance(Element element) {
		if(element instanceof CallActivity) {
			Element callInstance = ((CallActivity)element).getCallInstance();
			if(callInstance instanceof Task) {
				element = (Task)callInstance;
			} else {
				element = (com.belrotro.lsim.simulation.core.Process)callInstance; 
			}
		}
		return element;
	}	
 	
	private ResultsElement getOrCreateResultsElement(Model model) {
		// The result of the lookup is cast, so an element of another type under this name throws
		// ClassCastException.
		ResultsElement resultsElement = (ResultsElement)model.getElements().find(ElementNaming.getResultsElementName());
		if(resultsElement == null) {
			try {
				resultsElement = new ResultsElement(model, ElementNaming.getResultsElementName());
			} catch (NameAlreadyExistException ex) {
				// A name clash is rethrown as the unchecked PAFReaderException.
				throw new PAFReaderException(ex);
			}
		}
		return resultsElement;
	}
}
