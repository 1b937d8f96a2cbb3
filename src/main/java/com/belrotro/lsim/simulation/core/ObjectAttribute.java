package com.belrotro.lsim.simulation.core;

/**
 * Represents an object attribute class that can store a reference to
 * any sort of object
 */
class ObjectAttribute extends Attribute implements Cloneable {

  /**
   * Holds any object. It is null until a value is set.
   */
  private Object v;

  /**
   * Creates an object attribute
   */
  protected ObjectAttribute(Model model, String name) {
    // The type code 3 is passed through as given.
    super(model, name, 3);
  }

  /**
   * Returns the value of this object attribute
   * @return The attribute's value
   */
  @Override
  public Object getValue() {
    return v;
  }

  /**
   * Returns the double value of this attribute
   * @return The attribute's value
   */
  @Override
  public double toDouble() {
    // Parses the text form. A boxed 5 gives 5.0, and non-numeric text throws
    // NumberFormatException.
    return Double.parseDouble(v.toString());
  }

  /**
   * Returns the long value of this attribute
   * @return The attribute's value
   */
  @Override
  public long toLong() {
    // "2.5" is not a valid long, so a stored double throws NumberFormatException here.
    return Long.parseLong(v.toString());
  }

  /**
   * Returns the string value of this attribute
   * @return The attribute's value
   */
  @Override
  public String toString() {
    return v.toString();
  }

  /**
   * Returns the value as an object type value
   * @return The attribute's value
   */
  @Override
  public Object toObject() {
    return v;
  }


  /**
   * Changes the value of this attribute
   * @param value The Attribute's new value
   */
  @Override
  public void setValue(double value) {
    // Stored boxed as a Double.
    v = value;
  }

  /**
   * Changes the value of this attribute
   * @param value The Attribute's new value
   */
  @Override
  public void setValue(int value) {
    // Stored boxed as an Integer.
    v = value;
  }

  /**
   * Changes the value of this attribute
   * @param value The Attribute's new value
   */
  @Override
  public void setValue(Object value) {
    v = value;
  }

  /**
   * Changes the value of this attribute
   * @param value The Attribute's new value
   */
  @Override
  public void setValue(String value) {
    v = value;
  }

  /**
   * Sets the value as a copy of the value of the specified attribute parameter.
   * @param srcAttribute The Attribute whose value will be copied in this Attribute.
   */
  @Override
  public void setValue(final Attribute srcAttribute) {
    // Transparently copy the values between the attributes
    setValue(srcAttribute.getValue());
  }

}
