/*
 * Converts an expression that refers to a token property to and from an XML element. The element
 * carries a type attribute holding the class name and a propertyType attribute holding the
 * property type in text form. Reading parses that text back to its int code and builds a new
 * expression from it; the model and deferred command list go unused. Text that cannot be parsed
 * raises SerializationException with a message from the serialization resource bundle.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeTokenPropertyRefExpression;
import com.belrotro.lsim.simulation.core.CodeTokenPropertyType;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A code expression serializer for reading/writing a CodeTokenPropertyRefExpression,
 * an expression that references a token property.
 */
class CodeTokenPropertyRefExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

  public CodeTokenPropertyRefExpressionSerializer() {
  }

  @Override
  public void write(ContentHandler handler, Model model, CodeExpression ce, AttributesImpl attrs) throws SAXException {
    CodeTokenPropertyRefExpression ctper = (CodeTokenPropertyRefExpression) ce;

    attrs.clear();
    attrs.addAttribute("", "", "type", "CDATA", ce.getClass().getName());
    attrs.addAttribute("", "", "propertyType", "CDATA", CodeTokenPropertyType.toString(ctper.getPropertyType()));

    handler.startElement("", "", "codeTokenPropertyRefExpression", attrs);
    // The element has no children, because the property type attribute is the whole state of the
    // expression.
    handler.endElement("", "", "codeTokenPropertyRefExpression");
  }

  @Override
  public CodeExpression readExpression(Model model, DataElement de, ArrayList deferredCommands) {
    // Read the attributes from the given DataElement. These should have
    // all been written out by calling write(...) above.
    int propertyType = readPropertyType(de);
    CodeTokenPropertyRefExpression ctper = new CodeTokenPropertyRefExpression(propertyType);
    return ctper;
  }

  private static int readPropertyType(DataElement de) {
    int propertyType = CodeTokenPropertyType.parse((String) de.getAttributes().get("propertyType"));
    // -1 marks text that parse did not recognize; the message quotes the raw attribute value so
    // the bad input is visible.
    if (propertyType == -1) {
      String msg = MessageFormat.format(resourceBundle().getString("CodeTokenPropertyTypeInvalidType_Error_fmt"), de.getAttributes()
        .get("propertyType"));
      throw new SerializationException(msg);
    }
    return propertyType;
  }

  private static ResourceBundle resourceBundle() {
    // The bundle is looked up on every call; ResourceBundle.getBundle caches loaded bundles and
    // throws MissingResourceException if none is found for this base name.
    return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.SerializationResource");
  }
}
