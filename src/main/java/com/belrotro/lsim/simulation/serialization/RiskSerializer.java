/*
 * Writes a risk as a risk element. It carries the token collection capacity, and its children come
 * in order: occurrence expression, damage-amount expression, then an elements container with one
 * entry per contained element.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Risk;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class RiskSerializer extends SymbolSerializer {
   @Override
   public void write(ContentHandler handler, Element element) throws SAXException
   {
       // The superclass write clears the shared buffer, so the capacity is the only attribute on
       // the risk element.
       super.write(handler, element);
       
       Risk rsk = (Risk)element;
       
       attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(rsk.getTokenCollection().getCapacity()));
       handler.startElement("", "", "risk", attributes);
       
       ExpressionSerializer.writeExpression(handler, rsk.getOccurrence(), attributes);
       
       ExpressionSerializer.writeExpression(handler, rsk.getDamageAmount(), attributes);
       
       // The buffer is emptied so that the elements container has no attributes.
       attributes.clear();
       handler.startElement("", "", "elements", attributes);
       for (int i = 0; i < rsk.getElements().size(); i++)
       {
           Element tmp = rsk.getElements().getAt(i);
           
           // Each contained element is written by the factory registered for Element, which picks
           // the writer for that element's type.
           SerializationRegistry.getFactory(Element.class).write(handler, tmp);
       }       
       handler.endElement("", "", "elements");
       
       handler.endElement("", "", "risk");
   }
}
