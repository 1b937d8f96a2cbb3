package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class used to store required data elements for each BPSim parameter reader.
 */
public abstract class ParameterBinding {

  /** The name of the element the binding applies to.*/
  private String name;

  /**
   * Builds the code expression for the data element when the binding is applied.
   */
  private CodeExpressionProvider expressionReader;  

  /** The data element read by this binding. */
  private DataElement dataElement;
  private String parentName;
  private String grandparentName;

  private IReader reader;

  /** Cache shared by all bindings. */
  private static Map cache = new HashMap();

  private String extra;

  private int order;

  /**
   * The data element must have a parent and a grandparent, or this throws NullPointerException;
   * their names are captured once, here.
   */
  ParameterBinding(IReader reader, CodeExpressionProvider expressionReader, DataElement dataElement, String name) {
    this.name = name;
    this.reader = reader;
    this.expressionReader = expressionReader;
    this.dataElement = dataElement;
    this.parentName = dataElement.getParent().getName();
    this.grandparentName = dataElement.getParent().getParent().getName();
    // Integer.MAX_VALUE is the default order, for bindings never given an explicit one.
    this.order = Integer.MAX_VALUE;
  }

  /**
   * PriorityParameterBinding passes "" here, so extra is empty rather than null for it.
   */
  ParameterBinding(IReader reader, CodeExpressionProvider expressionReader, DataElement dataElement, String name, String extra) {
    this(reader, expressionReader, dataElement, name);
    this.extra = extra;
  }

  abstract void prepare( Model model);
  abstract void apply(final Model model) throws PAFMissingAttributeException;

  public String getName2() { 
    return name; 
  }

  /**
   * The name of the element the binding applies to; same as getName2.
   */
  String getElementId() {
    return getName2();
  }

    /**
     * @return the dataElement
     */
  DataElement getDataElement() {
      return dataElement;
  }
  
  
  /**
   * @return the expressionReader
   */
  CodeExpressionProvider getExpressionReader() {
    return expressionReader;
  }
  
  
  IReader getReader() {
    return reader;
  }

  /**
   * The name of the grandparent of the data element
   * @return the grandparentName
   */
  public String getGrandparentName() {
    return grandparentName;
  }


  /**
   * The name of the parent of the data element
   * @return the parentName
   */
  public String getParentName() {
    return parentName;
  }

  int getOrder() {
    return order;
  }

  void setOrder(int order) {
    this.order = order;
  }

  /**
   * @return the extra
   */
  String getExtra() {
    return extra;
  }

  /**
   * @return the cache
   */
  static Map getCache() {
    return cache;
  }

}
