/*
 * Attribute that keeps its value as text: every setter turns its input into a string, and numeric
 * reads parse that string. When parsing fails, a read reports a model error and returns zero.
 */
package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;

class StringAttribute extends Attribute implements Cloneable {
	
	private String value = "";
	
	protected StringAttribute(Model model, String name) {
		super(model, name, 2);
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public double toDouble() {
		double converted = 0.0;
		try {
			// "3.5" gives 3.5; text such as "abc" raises a model error with code 14 and yields
			// 0.0.
			converted = Double.parseDouble(this.value);
		} catch (NumberFormatException e) {
		    String infoTokens[] = {getName(), getValue().toString()};
		    String message = MessageFormat.format(getResources().getString("AttributeConversionToDouble_Error_fmt"), infoTokens); 
	     
		    this.getModel().getModelEventManager().onModelError(getModel(), 14, message);
		}
		return converted;
	}

	@Override
	public long toLong() {
		long converted = 0;
		try {
			// Long.parseLong accepts only whole numbers, so "12" gives 12, but "12.0" reports
			// error 15 and yields 0.
			converted = Long.parseLong(this.value);
		} catch (NumberFormatException e) {
		    String infoTokens[] = {getName(), getValue().toString()};
		    String message = MessageFormat.format(getResources().getString("AttributeConversionToInteger_Error_fmt"), infoTokens); 
		    this.getModel().getModelEventManager().onModelError(getModel(), 15, message);
		}
		return converted;
	}

	@Override
	public String toString() {
		return this.value;
	}

	@Override
	public Object toObject() {
		return this.value;
	}

	@Override
	public void setValue(double doubleValue) {
		// Double.toString writes 2 as "2.0", so a value set this way later fails toLong.
		this.value = new Double(doubleValue).toString();
	}

	@Override
	public void setValue(int intValue) {
		this.value = new Integer(intValue).toString();
	}

	@Override
	public void setValue(String stringValue) {
		this.value = stringValue;
	}

	@Override
	public void setValue(Object objectValue) {
		// Stores the object's toString result, so a null argument raises NullPointerException.
		this.value = objectValue.toString();
	}

	@Override
	public void setValue(Attribute attr) {
		//set the value of this attribute based on the value of the source attribute passed in
		setValue(attr.toString());
	}
}
