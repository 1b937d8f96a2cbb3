package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ScenarioParameters;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;

/**
 * Reads the Scenario Parameters PAF entry.
 */
public class ScenarioParametersReader {
    public ScenarioParameters read(DataElement scenarioParamsEl, Model model, Scenario scenario) {
        // Keep the model for error logging.
        this.model = model;

        // Set up the return value.
        ScenarioParameters retVal = new ScenarioParameters(scenario);

        // Read the duration of the Scenario (and, in turn, the simulation).
        CodeExpression duration = this.readExpression(scenarioParamsEl.find("Duration"));
        retVal.setDuration(duration);

        // Read the ISO:8601 start date time and use it to set the model's calendar.
        CodeExpression startDateTime = this.readExpression(scenarioParamsEl.find("Start"));
        // The model calendar is set only when Start is an ISO 8601 date-time expression; anything
        // else leaves it and the start date unchanged.
        if (startDateTime instanceof CodeISO8601DateTimeExpression) {
            ISO8601DateTime dateTime = ((CodeISO8601DateTimeExpression) startDateTime).getDateTime();
            model.setCalendar(dateTime.toCalendar());
            retVal.setStartDateTime(dateTime.toCalendar());
        }

        return retVal;
    }

    /**
     * Reads the {@link CodeExpression} contained in the Scenario Parameter reference.
     *
     * @param scenarioParamsEl
     *            The XML element to read the expression from.
     */
    private CodeExpression readExpression(DataElement scenarioParamsEl) {
        CodeExpression expr = null;

        // Only the first child element is read as the expression; a missing or empty parameter
        // gives null.
        if (scenarioParamsEl != null && scenarioParamsEl.getDataElements().size() > 0) {
            DataElement expressionEl = (DataElement) scenarioParamsEl.getDataElements().get(0);

            ExpressionReader reader = ReaderRegistry.findExpressionReader(expressionEl.getName());
            if (reader != null) {
                try {
                    // A missing attribute silently yields null rather than being reported.
                    expr = reader.read(expressionEl, null);
                } catch (PAFMissingAttributeException e) {/* Ignored */
                }
            } else {
                this.model.getLogger()
                          .traceError(MessageFormat.format("The ParameterReader failed to read the \"<{0}>\" Scenario parameter. A reader for \"<{0}>\" type could not be found.", expressionEl.getName()));
            }
        }

        return expr;
    }

    private Model model;
}
