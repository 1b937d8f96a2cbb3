/*
 * Writes a Risk's simulation results as XML. After the base element report, a Risk element carries
 * the occurrence and damage totals as attributes. Inside it, an elements block reports each child
 * through the registry's Element writer, followed by one empty tokenStatistics element per
 * token-collection entry. addRiskAttributes extends the inherited attribute set, so the base
 * attributes come before the six risk totals.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Elements;
import com.belrotro.lsim.simulation.core.Risk;
import com.belrotro.lsim.simulation.core.RiskTokenInfo;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RiskReporter extends ElementReporter
{

	@Override
	public void report(ContentHandler contentHandler, Element element) throws SAXException
	{

		Risk riskElement = (Risk) element;
		super.report(contentHandler, riskElement);
		// This calls the overriding addRiskAttributes, so Risk gets the inherited attributes plus
		// the six totals.
		contentHandler.startElement("", "", "Risk", addRiskAttributes(element));
		// The buffer returned by the base method is cleared, so the elements tag carries no
		// attributes.
		AttributesImpl attributes = super.addRiskAttributes(element);
		attributes.clear();
		contentHandler.startElement("", "", "elements", attributes);
		Elements elements = riskElement.getElements();
		for (int i = 0; i < elements.size(); i++)
		{
			Element elem = elements.getAt(i);
			// Children are reported in index order between the elements start and end tags.
			SerializationRegistry.getWriter(Element.class).report(contentHandler, elem);
		}
		contentHandler.endElement("", "", "elements");
		// One tokenStatistics element is written per token entry; an empty collection writes none,
		// and the Risk element is still closed.
		for (int i = 0; i < riskElement.getTokenCollection().size(); i++)
		{
			contentHandler.startElement("", "", "tokenStatistics", tokenStatisticsAttributes(riskElement.getTokenCollection().get(i), element));
			contentHandler.endElement("", "", "tokenStatistics");
		}
		contentHandler.endElement("", "", "Risk");
	}

	@Override
	AttributesImpl addRiskAttributes(final Element element)
	{
		// Counts are written with Long.toString and amounts with Double.toString, so an amount of
		// 2500 appears as 2500.0.
		AttributesImpl attributes = super.addRiskAttributes(element);
		Risk riskElement = (Risk) element;
		attributes.addAttribute("", "", "numberOfMitigatedOccurrences", "CDATA", Long.toString(riskElement.getNumberOfDetectedOccurrences()));
		attributes.addAttribute("", "", "numberOfOccurrences", "CDATA", Long.toString(riskElement.getNumberOfOccurrences()));
		attributes.addAttribute("", "", "numberOfPreventedOccurrences", "CDATA", Long.toString(riskElement.getNumberOfPreventedOccurrences()));
		attributes.addAttribute("", "", "totalAmountOfDamages", "CDATA", Double.toString(riskElement.getTotalAmountOfDamages()));
		attributes.addAttribute("", "", "totalAmountOfDamageReduction", "CDATA", Double.toString(riskElement.getTotalAmountOfDamageReduction()));
		attributes.addAttribute("", "", "totalAmountOfPreventedDamages", "CDATA", Double.toString(riskElement.getTotalAmountOfPreventedDamages()));
		return attributes;
	}

	private AttributesImpl tokenStatisticsAttributes(RiskTokenInfo riskToken, final Element element)
	{
		// The base buffer is cleared before use, so each tokenStatistics element carries only the
		// six token attributes added below.
		AttributesImpl attributes = super.addRiskAttributes(element);
		attributes.clear();
		attributes.addAttribute("", "", "tokenID", "CDATA", Long.toString(riskToken.getToken().getId()));

		attributes.addAttribute("", "", "tokenUniqueID", "CDATA", Long.toString(riskToken.getToken().getUniqueId()));

		attributes.addAttribute("", "", "tokenType", "CDATA", riskToken.getToken().getTokenType().getFullyQualifiedName());

		attributes.addAttribute("", "", "amountOfDamageReduction", "CDATA", Double.toString(riskToken.getAmountOfDamageReduction()));
		attributes.addAttribute("", "", "amountOfDamages", "CDATA", Double.toString(riskToken.getAmountOfDamages()));
		attributes.addAttribute("", "", "amountOfPreventedDamages", "CDATA", Double.toString(riskToken.getAmountOfPreventedDamages()));
		return attributes;
	}

}
