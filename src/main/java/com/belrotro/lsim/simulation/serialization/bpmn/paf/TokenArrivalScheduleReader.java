package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.calendar.ISO8601Duration;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.calendar.TokenArrivalCalendarEvent;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Reads the L-SIM specific token arrival schedule vendor extension.
 */
public class TokenArrivalScheduleReader implements IReader {
    public void readSchedule(DataElement armEl, Element element, BPMNReaderArgs args) {
        StartEvent se = (StartEvent) element;
        // Only the first child is treated as the schedule; the cast throws ClassCastException when
        // this is not a StartEvent.
        DataElement scheduleEl = (DataElement) armEl.getDataElements().get(0);

        // Construct the Schedule
        Schedule schedule = new Schedule();
        for (DataElement currEl : (ArrayList<DataElement>) scheduleEl.getDataElements()) {
            // read the L-SIM time span schedule event
            TokenArrivalCalendarEvent event = this.createCalendarEvent(se, currEl);

            // add to the schedule
            if (event != null) {
                schedule.add(event);
            }
        }

        // Assign the schedule of cyclical events defining the count and frequency of token arrivals
        if (schedule.size() > 0) {
            TokenType tt = TokenTypeResolver.forEvent(se);
            if (tt != null) {
                tt.isActive(true);
                tt.setSchedule(schedule);
            }
        }
    }

    /**
     * Creates a token arrival calendar event from a schedule entry element.
     */
    private TokenArrivalCalendarEvent createCalendarEvent(StartEvent se, DataElement currEl) {

        // Initialize necessary variables used only here
        TokenArrivalCalendarEvent event = null;
        String startDate = (String) currEl.getAttributes().get("startDate");
        String duration = (String) currEl.getAttributes().get("duration");
        String rrule = (String) currEl.getAttributes().get("rrule");
        String quantity = (String) currEl.getAttributes().get("quantity");
        String priority = (String) currEl.getAttributes().get("priority");

        // A missing priority defaults to "1", but the value is never applied to the event.
        if (priority == null) // default priority
        {
            priority = "1";
        }

        // startDate, duration and quantity are required; rrule is optional and decides between a
        // recurring event and one that runs once.
        if (startDate != null && duration != null && quantity != null) {
            try {
                // Generate the "start" of the event
                ISO8601DateTime startISO = new ISO8601DateTime(startDate);

                // Generate the "duration" of one cycle of the reoccurring event
                ISO8601Duration occurDuration = new ISO8601Duration(duration);
                // One cycle's length, converted from ISO 8601 to simulation time.
                TimeSpan ts = TimeSpan.FromTime(se.getModel(), occurDuration.toSimulationTime(se.getModel()));

                // Construct the reoccurring event
                if (rrule != null) // the event reoccurrence is defined by "rrule"
                {
                    RecurrenceRule rule = new RecurrenceRule(se.getModel(), rrule);

                    // Create a cyclical event for defining the token arrivals
                    event = new TokenArrivalCalendarEvent(se.getModel(), startISO.toCalendar().getTime(), ts, rule);
                } else // the event is "reoccurring" just once
                {
                    event = new TokenArrivalCalendarEvent(se.getModel(), startISO.toCalendar().getTime(), ts);
                }

                // Need to assign amount of tokens to be delivered
                event.setQuantity(Integer.parseInt(quantity));
            } catch (ParseException e) {
                se.getModel()
                  .getLogger()
                  .traceException(e, MessageFormat.format("ParseException while reading the calendar event information. RRULE: {0}", rrule));
            } catch (ScriptCompileException e) {
                se.getModel()
                  .getLogger()
                  .traceException(e, MessageFormat.format("ScriptCompileException while reading the calendar event information. RRULE: {0}", rrule));
            } catch (NumberFormatException e) {
                se.getModel()
                  .getLogger()
                  .traceException(e, MessageFormat.format("NumberFormatException while reading the calendar event information. {0}", e.getMessage()));
            }
        } else {
            se.getModel()
              .getLogger()
              .traceError(se, "Ignoring the BPSim vendor extension \"l-sim-token-arrival-schedule-vx\" applied to the \"{0}\" element. One or more of the expected parameters are missing. Ensure that the \"startDate\", \"duration\" and \"quantity\" attributes are specified.", new Object[]{se.getLoggableName()});

        }

        return event;
    }

    /**
     * Reads the <TokenArrivalSchedule> vendor extension
     * <p>
     * Provides a mechanism for defining the cycle (periodicity and count) of token arrivals via a schedule.
     * </p>
     *
     * @param armEl
     *            The element that should be read from.
     * @param element
     *            The element that the schedule should be read onto.
     * @param args
     *            Args to pass if readers are needed.
     */
    @Override
    public void read(DataElement armEl, Element element, ReaderArgs args) {
        this.readSchedule(armEl, element, (BPMNReaderArgs) args);
    }
}
