package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IResultRequest;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResultRequestValue;
import com.belrotro.lsim.simulation.core.ResultsElement;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.BpsimResultGetters;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

import java.util.ArrayList;

/**
 * A BPSim result request (e.g. the mean processing time of a task). Applied before the run, it
 * adds to the model's results element a request that records the statistic at the end of the run,
 * or at each event of its calendar ("validFor").
 */
class ResultRequestParameter extends PAFParameter {
	private Schedule schedule;

	ResultRequestParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		super(owner, reader, dataElement, name);
	}

	/**
	 * Sets the calendar at whose events the statistic is recorded.
	 */
	void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	@Override
	String getKey() {
		return super.getKey() + "::" + getStatistic(getDataElement());
	}

	@Override
	protected void apply(Model model) {
		Element element = resolveCallInstance(findElement(model));
		if (element == null) {
			return;
		}
		DataElement dataElement = getDataElement();
		String parameterKind = dataElement.getParent().getName();
		BpsimResultGetters.IResultGetter getter = BpsimResultGetters.getResultGetter(element, parameterKind, getStatistic(dataElement));
		if (getter != null) {
			Collector collector = new Collector(requestName(element, dataElement), element, getter);
			if (schedule == null) {
				getResultsElement(model).getResultRequests().add(collector);
			} else {
				for (int i = 0; i < schedule.size(); i++) {
					schedule.get(i).setModel(model);
				}
				getResultsElement(model).getResultRequests().add(schedule, collector);
			}
		}
	}

	/**
	 * Gets the requested statistic (e.g. "mean"), the text of the request.
	 */
	static String getStatistic(DataElement dataElement) {
		return dataElement.getContent() == null ? "" : dataElement.getContent().trim();
	}

	/**
	 * Gets the name the request is kept under in the results element.
	 */
	static String requestName(Element element, DataElement dataElement) {
		return ElementNaming.createResultRequestName(element, dataElement.getParent().getParent().getName(),
				dataElement.getParent().getName(), getStatistic(dataElement));
	}

	/**
	 * A call activity's results are those of the task or process it calls.
	 */
	static Element resolveCallInstance(Element element) {
		if (element instanceof CallActivity && ((CallActivity) element).getCallInstance() != null) {
			element = ((CallActivity) element).getCallInstance();
		}
		return element;
	}

	/**
	 * Gets the model's results element, creating it when missing.
	 */
	static ResultsElement getResultsElement(Model model) {
		ResultsElement results = (ResultsElement) model.getElements().find(ElementNaming.getResultsElementName());
		if (results == null) {
			try {
				results = new ResultsElement(model, ElementNaming.getResultsElementName());
			} catch (NameAlreadyExistException e) {
				throw new PAFReaderException(e);
			}
		}
		return results;
	}

	/**
	 * Records the values of one statistic of an element, each with the time it was taken.
	 */
	static class Collector implements IResultRequest {
		private String name;
		private Element element;
		private BpsimResultGetters.IResultGetter getter;
		private ArrayList values = new ArrayList();

		Collector(String name, Element element, BpsimResultGetters.IResultGetter getter) {
			this.name = name;
			this.element = element;
			this.getter = getter;
		}

		/**
		 * Gets the BPSim type of the values (FloatingParameter or NumericParameter).
		 */
		String getType() {
			return getter.getParameterType();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public ArrayList getValues() {
			return values;
		}

		@Override
		public void update() {
			values.add(new ResultRequestValue(element.getModel().getCurrentTime(), getter.getValue(element)));
		}

		@Override
		public void resetStatistics() {
			element.resetStatistics();
		}

		@Override
		public void reset() {
			values.clear();
		}
	}
}
