/*
 * Reports a junction's token statistics as XML. The outer element is named after the junction's
 * simple class name. It carries counts of tokens started, completed, discarded and current, plus
 * the total wait time. Inside it, one tokenStatistics element per entry in the junction's token
 * collection gives that token's id and its times. createAttributes extends the base reporter's
 * attributes, while each token's attributes start from an emptied set.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Junction;
import com.belrotro.lsim.simulation.core.JunctionTokenInfo;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class JunctionReporter extends ElementReporter 
{
    public JunctionReporter() 
    {
    }
    
    /**
     * Returns the text after the last dot of the class name; for example, a.b.Gate gives "Gate".
     * For a class without a package, lastIndexOf returns -1, so the whole name is returned.
     */
    static String getJunctionTypeName(Junction junction)
    {
        return junction.getClass().getName().substring(junction.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public void report(ContentHandler contentHandler, Element elem) throws SAXException 
    {
        super.report(contentHandler, elem);
        Junction junction = (Junction) elem;        

        contentHandler.startElement("", "", getJunctionTypeName(junction), createAttributes(elem));

        // Tokens are written in collection order, each as an empty child element.
        for(int i = 0; i < junction.getTokenCollection().size(); i++)
        {
            contentHandler.startElement("", "", "tokenStatistics", createTokenAttributes(junction.getTokenCollection().get(i), elem));
            contentHandler.endElement("", "", "tokenStatistics");
        }

        contentHandler.endElement("", "", LocaleResources.getJunctionTagName(junction));
    }

    @Override
    AttributesImpl createAttributes(Element elem) 
    {
        AttributesImpl attr = super.createAttributes(elem);
        Junction junction = (Junction) elem;

        // The counts are written with Long.toString and the wait time with Double.toString, so a
        // total of 2.5 appears as "2.5".
        attr.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(junction.getNumberOfTokensCompleted()));
        attr.addAttribute("", "", "numberOfTokensStarted", "CDATA", Long.toString(junction.getNumberOfTokensStarted()));
        attr.addAttribute("", "", "numberOfTokensDiscarded", "CDATA", Long.toString(junction.getNumberOfTokensDiscarded()));
        attr.addAttribute("", "", "numberOfTokensCurrent", "CDATA", Long.toString(junction.getNumberOfTokensCurrent()));
        attr.addAttribute("", "", "totalTokenWaitTime", "CDATA", Double.toString(junction.getTotalTokenWaitTime()));

        return attr;
    }

    private Attributes createTokenAttributes(JunctionTokenInfo jti, Element elem)
    {
        // The base attributes are built and then cleared, so each token element carries only its
        // own five attributes.
        AttributesImpl attr = super.createAttributes(elem);
        attr.clear();

        // The token id is prefixed with the literal text "Token :", followed by the token's unique
        // id.
        attr.addAttribute("", "", "tokenUniqueID", "CDATA", "Token :" + jti.getToken().getUniqueId());
        attr.addAttribute("", "", "timeCompleted", "CDATA", Double.toString(jti.getTimeCompleted()));
        attr.addAttribute("", "", "timeStarted", "CDATA", Double.toString(jti.getTimeStarted()));
        attr.addAttribute("", "", "timeDiscarded", "CDATA", Double.toString(jti.getTimeDiscarded()));
        attr.addAttribute("", "", "timeWaiting", "CDATA", Double.toString(jti.getTimeWaiting()));

        return attr;

    }
}
