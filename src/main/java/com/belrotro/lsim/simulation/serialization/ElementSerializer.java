/*
 * Reports any element as an element XML node. Its attributes are the inherited common ones plus
 * name, class name, friendly name and fully qualified name. Its content comes from the reporter
 * the registry holds for the element's exact runtime class, called between the start and end tags
 * so that output nests inside the wrapper.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports the attributes common to every element, regardless of its actual
 * type, then delegates to the reporter registered for the element's class.
 */
class ElementSerializer extends ElementReporter {

  public ElementSerializer() {
  }

  @Override
  public void report(ContentHandler handler, Element element) throws SAXException {
    // The superclass report runs before the wrapper opens, so anything it emits comes before the
    // element node rather than inside it.
    super.report(handler, element);
    AttributesImpl attrs = elementAttributes(element);
    handler.startElement("", "", "element", attrs);

    SerializationRegistry.getWriter(element.getClass()).report(handler, element);

    handler.endElement("", "", "element");
  }

  @Override
  AttributesImpl elementAttributes(Element element) {
    // Extends the superclass set instead of replacing it, so the base attributes stay first and
    // these four follow.
    AttributesImpl attrs = super.elementAttributes(element);
    attrs.addAttribute("", "", "name", "CDATA", element.getName());
    attrs.addAttribute("", "", "type", "CDATA", element.getClass().getName());
    attrs.addAttribute("", "", "friendlyName", "CDATA", element.getFriendlyName());
    attrs.addAttribute("", "", "fullyQualifiedName", "CDATA", element.getFullyQualifiedName());
    return attrs;
  }
}
