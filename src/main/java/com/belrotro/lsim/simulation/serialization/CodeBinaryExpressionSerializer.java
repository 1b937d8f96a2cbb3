/*
 * Converts a binary code expression to and from XML. Writing emits a codeBinaryExpression element
 * carrying the class name and operator, with left and right child elements that each hold the
 * operand as written by the writer the registry maps to the operand's class. Reading reverses
 * this: it parses the operator, takes the first data element under each side and picks the
 * registered reader from that element's type attribute. Nested expressions therefore recurse
 * through the registry in both directions. An unknown operator or operand type raises
 * SerializationException.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeBinaryExpression;
import com.belrotro.lsim.simulation.core.CodeBinaryOperatorType;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A code expression serializer for reading/writing a CodeBinaryExpression.
 */
class CodeBinaryExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

  public CodeBinaryExpressionSerializer() {
  }

  @Override
  public void write(ContentHandler handler, Model model, CodeExpression ce, AttributesImpl attrs) throws SAXException {
    CodeBinaryExpression cbe = (CodeBinaryExpression) ce;

    // The same attributes object is passed down to the child writers, so it is cleared here before
    // this element's own attributes are added.
    attrs.clear();
    attrs.addAttribute("", "", "type", "CDATA", ce.getClass().getName());
    attrs.addAttribute("", "", "operator", "CDATA", CodeBinaryOperatorType.toString(cbe.getOperator()));

    handler.startElement("", "", "codeBinaryExpression", attrs);
    writeChild(handler, "left", cbe.getLeft(), attrs);
    writeChild(handler, "right", cbe.getRight(), attrs);
    handler.endElement("", "", "codeBinaryExpression");
  }

  /**
   * Wraps one operand in an element named after its side; the operand element itself is nested
   * inside that wrapper.
   */
  private void writeChild(ContentHandler handler, String localName, CodeExpression child, AttributesImpl attrs) throws SAXException {
    attrs.clear();
    handler.startElement("", "", localName, attrs);
    CodeExpressionWriter writer = SerializationRegistry.getCodeExpressionWriter(child.getClass());
    // If no writer is registered for the operand's class, the side element is still written, but
    // empty.
    if (writer != null) {
      writer.write(handler, null, child, attrs);
    }
    handler.endElement("", "", localName);
  }

  @Override
  public CodeExpression readExpression(Model model, DataElement de, ArrayList deferredCommands) {
    // Read the attributes from the given DataElement. These should have
    // all been written out by calling write(...) above.
    int operator = readOperator(de);
    DataElement deLeft = de.find("codeBinaryExpression.left");
    // A side element that is present is replaced by its first nested data element, which is the
    // serialized operand. A missing side stays null, and readChild then returns null for that
    // operand.
    if (deLeft != null) {
      deLeft = (DataElement) deLeft.getDataElements().get(0);
    }
    DataElement deRight = de.find("codeBinaryExpression.right");
    if (deRight != null) {
      deRight = (DataElement) deRight.getDataElements().get(0);
    }
    CodeExpression left = readChild(model, deLeft, deferredCommands);
    CodeExpression right = readChild(model, deRight, deferredCommands);
    CodeBinaryExpression cbe = new CodeBinaryExpression(left, operator, right);
    return cbe;
  }

  private int readOperator(DataElement de) {
    // parse yields -1 for operator text it does not recognize; the error message quotes the
    // element's type and name attributes.
    int operator = CodeBinaryOperatorType.parse((String) de.getAttributes().get("operator"));
    if (operator == -1) {
      String msg = MessageFormat.format(LocaleResources.getBundle().getString("CodeBinaryOperatorTypeInvalidType_Error_fmt"), de.getAttributes()
        .get("type"), de.getAttributes().get("name"));
      throw new SerializationException(msg);
    }
    return operator;
  }

  private CodeExpression readChild(Model model, DataElement de, ArrayList deferredCommands) {
    CodeExpression ce = null;
    try {
      if (de != null) {
        // The type attribute holds the fully qualified class name that the operand's writer
        // stored, so loading it gives the key for the reader lookup.
        Class c = Class.forName((String) de.getAttributes().get("type"));
        CodeExpressionReader reader = SerializationRegistry.getCodeExpressionReader(c);
        if (reader != null) {
          ce = reader.readExpression(model, de, deferredCommands);
          // A reader that returns null is reported like a missing reader, so readChild returns
          // null only when it was given a null element.
          if (ce == null) {
            reportReaderNotFound(de);
          }
        } else {
          reportReaderNotFound(de);
        }
      }
    } catch (ClassNotFoundException ex) {
      reportReaderNotFound(de);
    }
    return ce;
  }

  /**
   * Always throws, so callers never continue after a failed lookup; the message is filled with the
   * element's type and name attributes.
   */
  private void reportReaderNotFound(DataElement de) {
    String msg = MessageFormat.format(LocaleResources.getBundle().getString("CodeExpressionReaderNotFound_Error_fmt"), de.getAttributes()
      .get("type"), de.getAttributes().get("name"));
    throw new SerializationException(msg);
  }
}
