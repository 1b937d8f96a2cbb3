/*
 * Converts a recurrence-rule code expression to and from an XML element. write emits a
 * codeRecurrenceRuleExpression element that carries the expression's class name and its sync flag,
 * with the recurrence rule nested inside it by RecurrenceRuleSerializer. read rebuilds the
 * expression from that element's attribute and its recurrenceRule child. The class name in the
 * type attribute is what ExpressionSerializer uses to pick a reader when loading.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeRecurrenceRuleExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class CodeRecurrenceRuleExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{
    @Override
    public void write(ContentHandler contentHandler, Model model, CodeExpression codeExpression, AttributesImpl attr) throws SAXException
    {
        CodeRecurrenceRuleExpression cre = (CodeRecurrenceRuleExpression)codeExpression;
        // The attribute set belongs to the caller and may still hold attributes from an earlier
        // element, so it is emptied before this element's own attributes are added.
        attr.clear();

        attr.addAttribute("", "", "type", "CDATA", codeExpression.getClass().getName());
        attr.addAttribute("", "", "syncStartTimeIfBeforeModelTime", "CDATA", Boolean.toString(cre.syncStartTimeIfBeforeModelTime()));
        contentHandler.startElement("", "", "codeRecurrenceRuleExpression", attr);

        // The rule is written while the outer element is still open, so it becomes that element's
        // child.
        RecurrenceRuleSerializer.writeRecurrenceRuleElement(contentHandler, cre.getRecurrenceRule(), attr);

        contentHandler.endElement("", "", "codeRecurrenceRuleExpression");
    }

    @Override
    public CodeExpression read(Model model, DataElement node, ArrayList<DataElement> dataElements)
    {
        CodeRecurrenceRuleExpression codeRecurrenceRuleExpr = null;
        try
        {
            // A missing attribute leaves the flag false. Boolean.valueOf returns true only for
            // "true" in any letter case, so any other text also gives false.
            boolean syncStartTimeIfBeforeModelTime = false;
            if(node.getAttributes().containsKey("syncStartTimeIfBeforeModelTime"))
                syncStartTimeIfBeforeModelTime = Boolean.valueOf(node.getAttributes().get("syncStartTimeIfBeforeModelTime"));

            codeRecurrenceRuleExpr = new CodeRecurrenceRuleExpression(RecurrenceRuleSerializer.readRecurrenceRuleElement(model, node.find("recurrenceRule"), dataElements), syncStartTimeIfBeforeModelTime); 
        }
        catch(Exception ex)
        {
            // Any exception is logged and printed, and the method then returns null.
            // ExpressionSerializer handles a null result the same way as a missing reader.
            model.getLogger().traceException(ex, "Error loading CodeRecurrenceRuleExpression.");
            ex.printStackTrace();
        }
        return codeRecurrenceRuleExpr;
    }
}
