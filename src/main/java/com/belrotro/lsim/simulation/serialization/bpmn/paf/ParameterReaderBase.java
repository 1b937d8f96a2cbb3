package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.calendar.ISO8601Duration;
import com.belrotro.lsim.simulation.calendar.ParameterCalendarEvent;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeParameterScheduleExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.CodeExpressionProvider;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.Period;

/**
 * Provides some base functionality for the parameter readers.
 */
public class ParameterReaderBase implements ExpressionReader, CodeExpressionProvider
{
    //provides calendar information for context specific parameter values
    private ArrayList calendarInfos;
    
	@Override
	public CodeExpression resolveExpression(DataElement paramElement, Element element) throws PAFMissingAttributeException
    {
		return createExpression(paramElement, element);
	}

	/**
	 * Builds the value of the parameter; the readers of values and distributions override it.
	 */
	@Override
	public CodeExpression createExpression(DataElement paramElement, Element element) throws PAFMissingAttributeException {
		return null;
	}

	/** The calendar infos under the name the value readers use. */
	protected ArrayList getModifiers() {
		return getCalendarInfos();
	}

	/** Same as toScheduleExpression: the value becomes a schedule over the calendar infos. */
	protected CodeExpression applyModifiers(CodeExpression expression, Element element) throws ParseException {
		return toScheduleExpression(expression, element);
	}

	/** Same as checkAttribute. */
	protected void requireAttribute(Element element, DataElement paramElement, String attributeName) throws PAFMissingAttributeException {
		checkAttribute(element, paramElement, attributeName);
	}

	/** Same as checkAttributes. */
	protected void requireAttributes(Element element, DataElement paramElement, String[] attributeNames) throws PAFMissingAttributeException {
		checkAttributes(element, paramElement, attributeNames);
	}
	
	/**
	 * The list is created on first use. toScheduleExpression iterates the field directly, so it
	 * must not run before calendar info has been added.
	 */
	ArrayList getCalendarInfos() {
		if (calendarInfos == null)
			calendarInfos = new ArrayList();
		
		return calendarInfos;
	}
	
	/**
	 * Transforms an expression into a schedule expression based on previously read 
	 * entries for result calendar events.
	 * @param expression The expression to read into a schedule expression.
	 * @param element The element the expression applies to.
	 * @return The new schedule expression.
	 * @throws ParseException
	 */
	protected CodeExpression toScheduleExpression( CodeExpression expression, Element element) throws ParseException {
	    Schedule schedule = new Schedule();
	    
	    //build the calendar events and build a schedule object
	    for (CalendarInfo infoEntry : (ArrayList<CalendarInfo>)calendarInfos) {
            // A missing attribute leaves expr null; the event is still built and simply carries no
            // value.
            CodeExpression expr = null;
            try {
            	expr  = infoEntry.parameter.getReader().resolveExpression(infoEntry.parameter.getDataElement(), element);	
            }  catch (PAFMissingAttributeException e) {
            	//no need to log
            }
            
            boolean recurrent = (infoEntry.getRecurrence() != null);
            boolean hasDuration = (infoEntry.getDuration() != null);
            boolean hasStart = (infoEntry.getStartDate() != null);
            boolean hasEnd = (infoEntry.getEndDate() != null);
                         
            ParameterCalendarEvent pcalendarEvent = null;
            
            // Three shapes of calendar entry are supported: start and end without recurrence,
            // start and duration with recurrence, and start and duration without recurrence. Any
            // other combination leaves pcalendarEvent null, and that null is still added to the
            // schedule.
            if (hasStart && hasEnd && recurrent == false) {
                pcalendarEvent = new ParameterCalendarEvent(element.getModel(), infoEntry.getStartDate().getTime(), infoEntry.getEndDate().getTime(), expr);
            }
            else if (hasStart && hasDuration && recurrent == true) {
                ISO8601Duration dur = new ISO8601Duration(infoEntry.getDuration());
                TimeSpan duration = TimeSpan.FromTime(element.getModel(), dur.toSimulationTime(element.getModel()));
                RecurrenceRule rrule = new RecurrenceRule(element.getModel(), infoEntry.getRecurrence());                
                pcalendarEvent = new ParameterCalendarEvent(element.getModel(), infoEntry.getStartDate().getTime(), duration, rrule, expr);
            }
            else if (hasStart && hasDuration && recurrent == false) {
                ISO8601Duration dur = new ISO8601Duration(infoEntry.getDuration());
                TimeSpan duration = TimeSpan.FromTime(element.getModel(), dur.toSimulationTime(element.getModel()));
                pcalendarEvent = new ParameterCalendarEvent(element.getModel(), infoEntry.getStartDate().getTime(), duration, expr);
            } 
            
            schedule.add(pcalendarEvent);
        }
	    
	    // The original expression goes in alongside the schedule, presumably as the value used
	    // outside any calendar event.
	    return new CodeParameterScheduleExpression(element.getModel(), schedule, expression);
	}
	
	/**
	 * Links a calendar to the parameter and the element it applies to.
	 */
	static class CalendarInfo
	{
	    Scenario.Calendar calendar;
	    PAFParameter parameter;
	    Element element; // the element the parameter applies to
	    
        public CalendarInfo(Scenario.Calendar calendar,
                PAFParameter parameter,
                Element element) {
            this.calendar = calendar;
            this.parameter = parameter;
            this.element = element;
        }
        
        //the given duration, or one calculated from the start and end dates
        String getDuration()
        {
            // getTimeZone() holds an explicit ISO 8601 duration and takes precedence. Otherwise
            // the duration is derived from the end and start dates, given by getCalendarName() and
            // getId().
            String duration = null;
            if (calendar.getTimeZone() != null) {
                duration = calendar.getTimeZone();
            }
            
            else if (calendar.getCalendarName() != null) {
                long millis = getEndDate().getTimeInMillis() - getStartDate().getTimeInMillis();
                
                // Period(millis) fills only the time fields, since there is no start instant to
                // anchor days or months. For example, 90,000,000 ms gives 25 hours 0 minutes, and
                // years, months and days stay 0.
                Period period = new Period(millis);                
                ISO8601Duration dur = new ISO8601Duration(period.getYears(), period.getMonths(), period.getDays(), period.getHours(), period.getMinutes(), period.getSeconds());
                duration = dur.toString();
            }
            else {
                // neither a duration nor an end date is available
                element.getModel().getLogger().traceError(element, MessageFormat.format("A calendar event duration cannot be calculated. Either a duration or end date has not been supplied in the model for the calendar \"{0}\".", calendar.getEndDate()));
            }
            return duration;
        }
        
        Calendar getStartDate()
        {
            Calendar calendar = null;
            if (this.calendar.getId() != null) {
                calendar = parseDateTime(this.calendar.getId());
            }
            return calendar;
        }
        
        Calendar getEndDate()
        {
            Calendar calendar = null;
            if (this.calendar.getCalendarName() != null) {
                calendar = parseDateTime(this.calendar.getCalendarName());
            }
            
            return calendar;
        }
        
        /**
         * The input must be at least two characters longer than a compact date-time, otherwise
         * substring or insert throws. For example, "20240105T0930" plus two trailing characters
         * becomes "2024-01-05T09:30". Offsets 4, 7 and 13 count the characters already inserted.
         */
        private java.util.Calendar parseDateTime(String dateStr)
        {
            //drop the last two characters and assume an ISO date value
            dateStr = dateStr.substring(0, dateStr.length() - 2);
            
            //insert separators
            StringBuffer strBuff = new StringBuffer(dateStr);
            strBuff.insert(4, "-");
            strBuff.insert(7, "-");
            strBuff.insert(13, ":");
            
            ISO8601DateTime dateTime = new ISO8601DateTime(strBuff.toString());
            return dateTime.toCalendar();
        }
        
        String getRecurrence()
        {
            return calendar.getStartDate();
        }
	}
	
	/**
	 * Builds the message details for a missing parameter attribute.
	 * @param element The element containing the element.
	 * @param paramReader The parameters element the attributes 
	 * were missing from.
	 * @param attributeName The name of one or more attributes that could not be 
	 * 		found. For multiple attributes value can be null.
	 */
	private String buildMissingAttributeMessage(Element element, DataElement paramReader, String attributeName)
	{	
		// Passing a null attribute name gives a header ending in ": ", to which the caller appends
		// the list of names.
		String msg = null;
		if (attributeName == null) {
			msg = MessageFormat.format("The following attributes could not be found for the {0} when applying values to element \"{1}\": ",paramReader.getName(), element.getLoggableName());
		}
		else {
			msg = MessageFormat.format("The following attribute could not be found for the {0} when applying values to element \"{1}\": {2}", paramReader.getName(), element.getLoggableName(), attributeName);
		}
		return msg;
	}
	
	/**
	 * Checks if an attribute exists and if not logs an error message.
	 * @throws PAFMissingAttributeException 
	 */
	void checkAttribute(Element element,DataElement paramElement,String attributeName) throws PAFMissingAttributeException
	{
		// Logs the error and also throws, so callers stop resolving the expression.
		if(!paramElement.getAttributes().containsKey(attributeName))
		{
			String error = buildMissingAttributeMessage(element,paramElement,attributeName);
			element.getModel().getLogger().traceError(element, error);
			throw new PAFMissingAttributeException(error);
		}
	}
	
	/**
	 * Checks if an attribute exists and if not logs an error message.
	 * @param element
	 * @param paramElement
	 * @param attributeNames
	 * @throws PAFMissingAttributeException
	 */
	void checkAttributes(Element element,DataElement paramElement,String[] attributeNames) throws PAFMissingAttributeException
	{
		// Every missing attribute is logged on its own, and then a single exception lists them
		// all, separated by commas, for example "...: mean,stdDev".
		String aName;
		ArrayList<String> missingAttrs = new ArrayList<String>();
		
		for(int j=0;j<attributeNames.length;j++)
		{
			aName = attributeNames[j];
			if(!paramElement.getAttributes().containsKey(aName))
			{
				String error = buildMissingAttributeMessage(element,paramElement,aName);
				element.getModel().getLogger().traceError(element, error);
				missingAttrs.add(aName);
			}
		}
		
		if(missingAttrs.size() > 0)
		{
			String msg = buildMissingAttributeMessage(element, paramElement, null);
			StringBuilder strBuilder = new StringBuilder(msg);
			String delim = "";
			for (String entry : missingAttrs) {
			    strBuilder.append(delim);
			    delim = ",";
			    strBuilder.append(entry);
			}
			throw new PAFMissingAttributeException(strBuilder.toString());
		}
	}
}
