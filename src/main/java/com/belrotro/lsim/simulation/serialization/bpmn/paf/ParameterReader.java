/*
 * Turns each child of a parameters element into scenario parameters for one element. The child's
 * expression reader comes from ReaderRegistry by the child's name, and a name with no reader is
 * logged. Result requests are registered twice, as a ResultRequestReader2 reader and as a
 * ReportParameter. Other children become ReaderParameters that share one group id per call. A
 * validFor attribute defers work to post-load commands: one builds or reuses a Schedule for a
 * result request, and the other attaches calendar info to the parameter already registered under
 * the same key.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.ICalDateParser;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.ResultRequestCalendarEvent;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.misc.BinaryPredicate;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ResultRequestReader2;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads in base parameter values and the calendar information for those
 * parameters.
 */
public class ParameterReader implements IReader 
{
	/**
	 * Reads in a parameter to an element.
	 * @param pafParamsElement The PAF parameters element.
	 * @param element The parent element for the parameter.
	 * @param args Reader args.
	 */
	public void readParameters(DataElement pafParamsElement, Element element, BPMNReaderArgs args)
	{
		if (pafParamsElement.getDataElements().size() > 0)
		{
		    //holds the id of the grouped parameters
		    String groupId = UUID.randomUUID().toString(); 
		    
		    // The group id is drawn once before the loop, so every ReaderParameter created in one
		    // call carries the same id, and a later call gets a fresh one.
		    for (int i=0; i<pafParamsElement.getDataElements().size(); i++)
		    {
				DataElement parameter = (DataElement)pafParamsElement.getDataElements().get(i);
	            // A null reader means the child's name is not registered; that child is logged and
	            // skipped while the rest are still read.
	            ExpressionReader reader = ReaderRegistry.getExpressionReader(parameter.getName());
				if (reader != null) {
				    applyParameter(reader, parameter, element, args, groupId);	
				}
				else {
				    element.getModel().getLogger().traceError(element, MessageFormat.format("The ParameterReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", parameter.getName(), element.getFullyQualifiedName())) ;
				}
		    }
		}
	}
	
	private void applyParameter(ExpressionReader paramReader, DataElement paramElem, Element element, BPMNReaderArgs args, String groupId) {
		String pafID = element.getFullyQualifiedName();
		
		// Result requests take their own path: they get no group id, and their validFor names a
		// result schedule rather than a calendar event.
		if (paramReader instanceof ResultRequestReader) {
			
			String resultRequestCalID = (String) paramElem.getAttributes().get("validFor");
			
			String resultReset = (String)paramElem.getAttributes().get("reset");			
			// reset stays false when the attribute is absent; otherwise Boolean.parseBoolean gives
			// true only for "true" in any case, so "yes" or "1" give false.
			boolean reset = false;
			if (resultReset != null) {
				reset = Boolean.parseBoolean(resultReset);
			}
			
			ResultRequestReader2 resultParameter = new ResultRequestReader2(this, paramReader, paramElem, pafID);
			args.getCurrentScenario().getPAFParameters().addReader(resultParameter);
			
			ReportParameter reportParamter = new ReportParameter(this, paramReader, paramElem, pafID);
			args.getCurrentScenario().getPAFParameters().add(reportParamter);
			
			// Without validFor the result request gets no schedule; with it, the schedule is
			// resolved by a post-load command that searches the scenario's result files.
			if (resultRequestCalID != null) {
				args.getCommands().add(new ConfigureScheduleForResultParamPostLoadCommand(element, paramElem.getParent(), resultParameter, resultRequestCalID, reset, args));
			}
		}
		else {
			ReaderParameter parameter = new ReaderParameter(this, paramReader, paramElem, pafID, groupId);
		
			// A parameter without validFor is registered at once. One with validFor is never
			// registered itself; its post-load command adds it as calendar info to whatever
			// parameter holds the same key.
			if (!paramElem.getAttributes().containsKey("validFor")) {
				args.getCurrentScenario().getPAFParameters().add(parameter);
			}
			else {
				String calID = (String)paramElem.getAttributes().get("validFor");
				args.getCommands().add(new CalendarEventForExpressionParamPostLoadCommand(element, paramElem.getParent(), parameter, calID, args.getCurrentScenario()));
			}
		}
	}

	@Override
	public void read(DataElement pafParamsElement, Element element, ReaderArgs args) 
	{
		readParameters(pafParamsElement, element, (BPMNReaderArgs)args);
	}

	/**
	 * Reads a BPSim Property; by default its children are read as parameters of the element.
	 */
	public void readProperty(DataElement propertyElement, Element element, BPMNReaderArgs args) {
		readParameters(propertyElement, element, args);
	}

	/**
	 * Reads a BPSim VendorExtension; by default its children are read as parameters of the element.
	 */
	public void readVendorExtension(DataElement extensionElement, Element element, BPMNReaderArgs args) {
		readParameters(extensionElement, element, args);
	}
	
	/**
	 * Schedules are cached in the reader args' result schedule map by calendar id, so result
	 * requests naming the same calendar share one Schedule, and only the first command builds it.
	 */
	private static class ConfigureScheduleForResultParamPostLoadCommand extends PostLoadCommand
	{
		private final String validFor;
		private final boolean reset;
		private final Scenario scenario;
		private Map resultSchedules;
		ResultRequestReader2 resultParameter;
		
		ConfigureScheduleForResultParamPostLoadCommand(Element element, DataElement paramElem, ResultRequestReader2 resultParameter, String resultRequestCalID, boolean reset, BPMNReaderArgs args)
		{
			super(element,paramElem);
			validFor = resultRequestCalID;
			this.resultParameter = resultParameter;
			this.reset = reset;
			this.scenario = args.getCurrentScenario();
			this.resultSchedules = args.getResultSchedules();
		}
		
		@Override
		public void execute() throws NameAlreadyExistException 
		{
			if(this.validFor != null)
			{
				Schedule schedule = (Schedule)resultSchedules.get(validFor);
				if(schedule == null)
				{
					List files = scenario.getResultFiles();
					// Calendars are matched on getEndDate() ignoring case, and that value is used
					// as the calendar's id here; a lookup that finds nothing leaves resultCal
					// null, and then no schedule is built.
					Scenario.Calendar resultCal = (Scenario.Calendar)com.belrotro.lsim.simulation.misc.Collections.find(files, this.validFor, new BinaryPredicate() { 
						public boolean compare(Object obj1, Object obj2) { return ((Scenario.Calendar)obj1).getEndDate().equalsIgnoreCase((String)obj2);
					}});
					
					// The matched calendar's id is parsed as the start time and its start date as
					// the recurrence rule. If either is missing, or no calendar matched, nothing
					// is cached, so a later command with the same id searches again.
					String startTimeStr = resultCal != null ? resultCal.getId() : null;
					String reccurenceStr = resultCal != null ? resultCal.getStartDate() : null; 
					if (startTimeStr != null && reccurenceStr != null) {
						Date start = null;
						RecurrenceRule rule = null;
						try {
							rule = new RecurrenceRule(element.getModel(),reccurenceStr);
							start = ICalDateParser.parse(startTimeStr).getTime();
						} catch (ParseException e) {
							throw new PAFReaderException(e);
						} catch (Exception except) {
							throw new PAFReaderException(except);
						}
						  
						ResultRequestCalendarEvent calEvent = new ResultRequestCalendarEvent(element.getModel(),start, rule, reset);
						schedule = new Schedule();
						schedule.add(calEvent);
						resultSchedules.put(validFor, schedule);
					}
				}
				
				if(schedule != null)
					resultParameter.setSchedule(schedule);
			}

		}
	}
	
	/**
	 * Configures the schedule of a code expression.
	 */
	private static class CalendarEventForExpressionParamPostLoadCommand extends PostLoadCommand
	{
		private String validFor;
		Scenario scenario;
		private PAFParameter parameter;
		
		CalendarEventForExpressionParamPostLoadCommand(Element element, DataElement paramElem, PAFParameter parameter, String calID, Scenario scenario)
		{
			super(element,paramElem);
			this.validFor = calID;
			this.parameter = parameter;
			this.scenario = scenario;
		}
		
		@Override
		public void execute() throws NameAlreadyExistException 
		{
			List files = scenario.getResultFiles();
			Scenario.Calendar resultCal = (Scenario.Calendar)com.belrotro.lsim.simulation.misc.Collections.find(files, this.validFor, new BinaryPredicate() { public boolean compare(Object arg0, Object arg1) { return ((Scenario.Calendar)arg0).getEndDate().equalsIgnoreCase((String)arg1);
			}});
			
			// The deferred parameter's key finds the parameter registered under it, which is a
			// base value read without validFor. The calendar info goes into that parameter's
			// reader, and its toScheduleExpression later turns each info into a calendar event.
			// With no such parameter or no matching calendar, nothing is added.
			PAFParameter newParam = scenario.getPAFParameters().get(parameter.getKey()); 
			if (newParam != null && resultCal != null) {
				ParameterReaderBase paramReaderBase = (ParameterReaderBase)newParam.getReader();
				paramReaderBase.getCalendarInfos().add(new ParameterReaderBase.CalendarInfo(resultCal, parameter, element));
			}
		}
	}
}
