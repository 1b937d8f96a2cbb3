package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A named, typed value of an element, a token or the model. The type codes are those of
 * {@link AttributeType}: 0 double, 1 integer, 2 string, 3 object.
 */
public abstract class Attribute implements Cloneable {

	/**
	 * The model reference is shared by clones and is where conversion errors are reported.
	 */
	private Model model;
	private String name;
	private int type;

	protected Attribute(Model model, String name, int type) {
		this.model = model;
		this.name = name;
		this.type = type;
	}

	/**
	 * Creates an attribute of the given type code holding its default value (0, 0, "" or null).
	 * @exception IllegalArgumentException The type code is unknown.
	 */
	public static Attribute create(Model model, String name, int type) {
		// Case numbers follow the type codes of AttributeType, so the two must change together.
		switch (type) {
			case 0: return new DoubleAttribute(model, name);
			case 1: return new IntegerAttribute(model, name);
			case 2: return new StringAttribute(model, name);
			case 3: return new ObjectAttribute(model, name);
			// Passing the code as text keeps MessageFormat from applying digit grouping to it.
			default: throw new IllegalArgumentException(MessageFormat.format("Unknown attribute type {0} for the attribute \"{1}\".", Integer.toString(type), name));
		}
	}

	/** Returns the name of the attribute. */
	public String getName() {
		return this.name;
	}

	/** Returns the type code of the attribute. */
	public int getType() {
		return this.type;
	}

	/** Returns the model the attribute belongs to. */
	public Model getModel() {
		return this.model;
	}

	/** Returns the engine's message bundle. */
	protected ResourceBundle getResources() {
		return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource"); // NOTRANS
	}

	/**
	 * Reports a value that does not convert to the number type as model error 14 (double) or 15
	 * (integer).
	 */
	void reportConversionError(int code, String key, Object value) {
		// Placeholder {0} is the attribute name and {1} the rejected value; String.valueOf turns
		// null into "null".
		String message = MessageFormat.format(getResources().getString(key), new Object[] { getName(), String.valueOf(value) });
		// The error goes to the model's event manager instead of being thrown, so the caller
		// carries on with the old value.
		getModel().getModelEventManager().onModelError(getModel(), code, message);
	}

	/** Returns the value. */
	public abstract Object getValue();

	/** Returns the value as a double. */
	public abstract double toDouble();

	/** Returns the value as a long. */
	public abstract long toLong();

	/** Returns the value as text. */
	@Override
	public abstract String toString();

	/** Returns the value as an object. */
	public abstract Object toObject();

	/** Sets the value from a double. */
	public abstract void setValue(double value);

	/** Sets the value from an int. */
	public abstract void setValue(int value);

	/** Sets the value from text. */
	public abstract void setValue(String value);

	/** Sets the value from an object. */
	public abstract void setValue(Object value);

	/** Sets the value from the value of another attribute. */
	public abstract void setValue(Attribute attribute);

	/**
	 * Returns a copy of this attribute holding the same value.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Field-by-field copy: the model and name are shared, and the double or long value of the
		// subclasses here is copied, so the copy changes on its own.
		return super.clone();
	}

	/**
	 * An attribute holding a double.
	 */
	private static class DoubleAttribute extends Attribute {
		private double value;

		DoubleAttribute(Model model, String name) {
			super(model, name, 0);
		}

		@Override
		public Object getValue() { return Double.valueOf(this.value); }
		@Override
		public double toDouble() { return this.value; }
		/**
		 * The cast truncates toward zero, so -2.7 gives -2; NaN gives 0 and values beyond the long
		 * range clamp to its limits.
		 */
		@Override
		public long toLong() { return (long) this.value; }
		@Override
		public String toString() { return Double.toString(this.value); }
		@Override
		public Object toObject() { return getValue(); }
		@Override
		public void setValue(double value) { this.value = value; }
		@Override
		public void setValue(int value) { this.value = value; }

		/** Text that does not parse raises model error 14 and leaves the value unchanged. */
		@Override
		public void setValue(String value) {
			try {
				this.value = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				reportConversionError(14, "AttributeConversionToDouble_Error_fmt", value);
			}
		}

		@Override
		public void setValue(Object value) {
			// Null is not a Number, so it becomes the text "null", fails to parse and raises error
			// 14.
			if (value instanceof Number)
				this.value = ((Number) value).doubleValue();
			else
				setValue(String.valueOf(value));
		}

		/**
		 * Takes the other attribute's double view, whatever that attribute's type.
		 */
		@Override
		public void setValue(Attribute attribute) { this.value = attribute.toDouble(); }
	}

	/**
	 * An attribute holding a whole number.
	 */
	private static class IntegerAttribute extends Attribute {
		private long value;

		IntegerAttribute(Model model, String name) {
			super(model, name, 1);
		}

		@Override
		public Object getValue() { return Long.valueOf(this.value); }
		@Override
		public double toDouble() { return this.value; }
		@Override
		public long toLong() { return this.value; }
		@Override
		public String toString() { return Long.toString(this.value); }
		@Override
		public Object toObject() { return getValue(); }

		/** The fraction is dropped, so 2.7 gives 2. */
		@Override
		public void setValue(double value) { this.value = (long) value; }
		@Override
		public void setValue(int value) { this.value = value; }

		/** Text that is not a whole number raises model error 15 and leaves the value unchanged. */
		@Override
		public void setValue(String value) {
			try {
				// Text such as "2.0" or "2.5" is rejected here, although setValue(2.7) would store
				// 2.
				this.value = Long.parseLong(value);
			} catch (NumberFormatException e) {
				reportConversionError(15, "AttributeConversionToInteger_Error_fmt", value);
			}
		}

		@Override
		public void setValue(Object value) {
			// A Double argument is truncated by longValue, so 2.7 gives 2; null becomes "null" and
			// raises error 15.
			if (value instanceof Number)
				this.value = ((Number) value).longValue();
			else
				setValue(String.valueOf(value));
		}

		@Override
		public void setValue(Attribute attribute) { this.value = attribute.toLong(); }
	}
}
