package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.CodeParameterScheduleExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceAdjustableQuantity;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.QuantityReader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Helper class for applying the parameter value extracted from the BPSim file and 
 * apply them to the elements of the model.
 * 
 *
 */
public class ParameterValueApplier {

	/**
	 * Specialized setters keyed by "elementClassName#readerClassName". Lookup uses the exact
	 * runtime classes, so a subclass of Resource does not match the Resource entry and falls
	 * through to the default setter.
	 */
	private static HashMap valueSetters;
	/**
	 * Used for every element/reader combination that has no entry in valueSetters.
	 */
	private static IParameterValueSetter defaultSetter = new ExpressionParameterValueSetter();
	
	static {
		valueSetters = new HashMap();
		valueSetters.put(createSetterKey(Resource.class, QuantityReader.class), new ResourceQuantityParameterValueSetter());
		valueSetters.put(createSetterKey(ResourceAdjustableQuantity.class, QuantityReader.class), new ResourceAdjustableQuantityParameterValueSetter());
	}
	
	/**
	 * Evaluates the expression once, at load time, and narrows the long result to int, so values
	 * outside the int range wrap. Any reflection failure, or any exception thrown inside evaluate,
	 * is rethrown as PAFReaderException.
	 */
	private static int evaluateAsInt(CodeExpression codeExpression) {
        int ret = 0;
        Class clazz = CodeExpression.class;
        try {
            // evaluate is found by name and parameter type through reflection. Renaming it or
            // changing its parameters fails only at run time, with NoSuchMethodException.
            Method m = clazz.getDeclaredMethod("evaluate", ExpressionContext.class);
            m.setAccessible(true);
            // The context is built with no arguments, so the expression gets no model or element
            // to evaluate against.
            ret = (int)((CodeExpressionResult)m.invoke(codeExpression, new ExpressionContext())).toLong();
        } catch (SecurityException e) {
            throw new PAFReaderException(e);
        } catch (NoSuchMethodException e) {
            throw new PAFReaderException(e);
        } catch (IllegalArgumentException e) {
            throw new PAFReaderException(e);
        } catch (IllegalAccessException e) {
            throw new PAFReaderException(e);
        } catch (InvocationTargetException e) {
            throw new PAFReaderException(e);
        }        
        return ret;
	}	
	
	
	/**
	 * A helper class to set the values of the Resource.
	 * 
	 *
	 */
	private static class ResourceQuantityParameterValueSetter implements IParameterValueSetter {

		/**
		 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterValueApplier.IParameterValueSetter#applyValue(Element, IReader, CodeExpression)
		 * @exception PAFReaderException - The code expression cannot be evaluated.
		 */
		@Override
		public void applyValue(Element element, IReader reader, CodeExpression codeExpression) {
			// The quantity becomes a fixed number. The expression is not kept on the resource.
			int quantity = ParameterValueApplier.evaluateAsInt(codeExpression);
			Resource resource = (Resource)element;
			resource.setQuantity(quantity);
		}

		@Override
		public void applyDefault(Element element, IReader reader) {
			// Nothing to apply by default.
		}
		
	}
	
	
	/**
	 * A helper class to set the values of the Resource Adjustable Quantity.
	 * 
	 *
	 */	
	private static class ResourceAdjustableQuantityParameterValueSetter implements IParameterValueSetter {

		/**
		 * @throws PAFReaderException if the code expression cannot be evaluated.
		 * 
		 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterValueApplier.IParameterValueSetter#applyValue(Element, IReader, CodeExpression)
		 */
		@Override
		public void applyValue(Element element, IReader reader, CodeExpression expression) {
			// Evaluation happens before the cast and before any setter, so a PAFReaderException
			// leaves the element unchanged.
			int quantity = ParameterValueApplier.evaluateAsInt(expression);
			
			Schedule schedule = toSchedule(expression);
			ResourceAdjustableQuantity rq = (ResourceAdjustableQuantity)element;
			rq.setQuantity(quantity);
			// Called with null when the expression is not a schedule expression.
			rq.setSchedule2(schedule);
		}

		/**
		 * Returns null for every expression type other than CodeParameterScheduleExpression.
		 */
		private Schedule toSchedule(CodeExpression expression) {
			Schedule schedule = null;
			if(expression instanceof CodeParameterScheduleExpression) {
				schedule = ((CodeParameterScheduleExpression)expression).getSchedule();
			}
			return schedule;
		}
		
		@Override
		public void applyDefault(Element element, IReader reader) {
			// Nothing to apply by default.
		}
		
	}	
	
	/**
	 * A helper class that implements the parameter value interface using ExpressionParameterApplier 
	 * as the implementation. This is the default implementation used for setting the parameter values
	 * that are the attributes of the elements of a model.
	 * 
	 *
	 */
	private static class ExpressionParameterValueSetter implements IParameterValueSetter {

		/**
		 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterValueApplier.IParameterValueSetter#applyValue(com.belrotro.lsim.simulation.core.Element, com.belrotro.lsim.simulation.serialization.common.IReader, com.belrotro.lsim.simulation.core.CodeExpression)
		 */
		@Override
		public void applyValue(Element element, IReader reader, CodeExpression expression) {
			ExpressionParameterApplier.applyValue(element, reader, expression);
		}

		@Override
		public void applyDefault(Element element, IReader reader) {
			ExpressionParameterApplier.applyDefault(element, reader);
		}
		
	}
	/**
	 * A helper class to set the value of a parameter for a model element.
	 * 
	 *
	 */
	private interface IParameterValueSetter {
		
		/**
		 * Apply the value to a model element.
		 * @param element The element to whom the value should be applied.
		 * @param codeExpression The code expression from which the value should be extracted.
		 */
		public void applyValue(Element element, IReader reader, CodeExpression codeExpression);

		/**
		 * Applies the default value to a model element.
		 * 
		 * @param element The element whose attribute must be set to the default value.
		 * @param reader The reader to get the parameter value
		 */
		public void applyDefault(Element element, IReader reader);
		
	}
	
	/**
	 * Creates a key for the hash map used for storing the specialized setters for particular 
	 * type of elements / reader combination.
	 * 
	 * @param elementType The element class associated with the setter.
	 * @param readerType The reader class associated with the setter.
	 * @return A unique key for the hash map. 
	 */
	private static String createSetterKey(Class elementType, Class readerType) {
		// Full class names are joined with '#', for example
		// "com.belrotro.lsim.simulation.core.Resource#com.belrotro.lsim.simulation.serialization.bpmn.paf.QuantityReader".
		// A different class with the same simple name, such as the nested QuantityReader in
		// ResourcesSelectionReader, gets a different key.
		return MessageFormat.format("{0}#{1}", elementType.getName(), readerType.getName());
	}
	
	/**
	 * Finds a setter for a given element type and reader type combo. If no setter is found, 
	 * it will look for the default setter.
	 * 
	 * @param elementType The type of element.
	 * @param readerType The type of parameter reader.
	 * 
	 * @return A setter for the given element type & reader type combination or the default 
	 * setter, if no specialized setter is associated with the combination.
	 */
	private static IParameterValueSetter findSetter(Class elementType, Class readerType) {
		IParameterValueSetter setter = null;
		String key = createSetterKey(elementType, readerType);
		setter = (IParameterValueSetter)valueSetters.get(key);
		if(setter == null) { // Use the default setter, if one is not found for the given element / reader type combination.
			setter = defaultSetter;
		}
		return setter;
	}
	
	/**
	 * Apply the parameter value to an element.
	 * @param element The element to whose attribute the value should be set.
	 * @param reader The reader that represents the parameter (i.e knows how to get the value of this parameter).
	 * @param expression The code expression that was parsed from the BPSim file.
	 */
	public static void applyValue(Element element, IReader reader, CodeExpression expression) {
		// element and reader must not be null, since getClass is called on both.
		findSetter(element.getClass(), reader.getClass()).applyValue(element, reader, expression);
	}
	
	/**
	 * Applies the default value to the attribute of the element in PAF.
	 * 
	 * @param element The element whose attribute does not have the parameter value and hence needs the default value.
	 * @param reader The reader used to check if the parameter does not have a value.
	 */
	public static void applyDefault(Element element, IReader reader) {
		findSetter(element.getClass(), reader.getClass()).applyDefault(element, reader);
	}
}
