package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;

/**
 * Reads the parameter that is mapped to a SequenceFlow Condition or Task TaskTime
 * and create a code expression instance from the value.
 * 
 *
 */
public class CodeExpressionReader extends ParameterBinding {

	/**
	 * Constructor.
	 * 
	 * @param reader  The reader from which the parameter is read.
	 * @param provider The code expression provider.
	 * @param dataElement The DataElement in the BPSim file that specifies the mapping to the parameter.
	 * @param elementName The name of the element to which it is mapped.
	 */
	public CodeExpressionReader(IReader reader, CodeExpressionProvider provider, DataElement dataElement, String elementName) {
		super(reader, provider, dataElement, elementName);
	}

	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#prepare(Model)
	 */
	@Override
	void prepare(Model model) { }

	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#apply(Model)
	 */
	@Override
	public void apply(Model model) throws PAFMissingAttributeException {
		Element element = model.getElements().find(this.getName2());
		DataElement dataElement = this.getDataElement();
		
		Expression expression = this.findExpression(element);
		if(expression != null) {
			// Both the "jar" and "type" attributes are required. A missing one throws
			// IllegalArgumentException.
			CodeExpression codeExpression = this.loadCodeExpression(model, (String)dataElement.getAttributes().get("jar"),
				(String)dataElement.getAttributes().get("type"));
			if(codeExpression != null) {
				try {
					expression.setExpression(codeExpression);
				} catch (ScriptCompileException e) {
					// Compile failures of the expression are rethrown as reader exceptions.
					throw new PAFReaderException(e);
				}
			}
		} else {
			model.getLogger().traceError("Not applying the code expression parameter. Error: Could not find the code expression. Element: {0}.", new Object[] { this.getName2() });
		}
	}
	
	/**
	 * Find the expression that is associated with the task type / symbol or sequence flow type / symbol.
	 * @param element The element whose expression must be set.
	 * @return The found expression or null, if not found.
	 */
	private Expression findExpression(Element element) {
		// A null element or any other element type yields null, so apply logs it and skips it.
		Expression expression = null;
		if(element instanceof SequenceFlow) {
			expression = ((SequenceFlow)element).getCondition();
		} else if(element instanceof Task) {
			expression = ((Task)element).getTaskTime();
		}
		return expression;
	}
	
	private CodeExpression loadCodeExpression(Model model, String jarFileName, String typeName) {
		final String METHOD_NAME = "CodeStatementVendorExtensionReader.createCodeStatementFromType.";
		CodeExpression expression = null;

		if (jarFileName == null) {
			throw new IllegalArgumentException(METHOD_NAME + "jarFile parameter cannot be null");
		}
		if (typeName == null) {
			throw new IllegalArgumentException(METHOD_NAME + "typeName parameter cannot be null");
		}

		Class clazz = null;
		File jarFile = new File(jarFileName);

		// A relative name is tried against the working folder first. When extensions.home is
		// unset, new File(null, name) is the same as new File(name).
		if (!jarFile.exists()) { // Try to see if it is in the extensions.home folder
			String extensionsHome = System.getProperty("extensions.home");
			jarFile = new File(extensionsHome, jarFileName);
			if(!jarFile.exists()) {
				String errorMessage = MessageFormat
						.format("Could not load the code extensions file either in the current working folder or in the extensions.home folder. File: {0}. Current folder: \"{1}\", Extensions.home folder \"{2}\".", jarFileName,
								System.getProperty("user.dir"), extensionsHome);
				// A missing jar is only logged and loading goes on. The type still resolves if the
				// parent class loader can find it. Otherwise the ClassNotFoundException is
				// rethrown as PAFReaderException.
				model.getLogger().traceError(errorMessage);
			}
		}
		try {
			URL url = jarFile.toURI().toURL();
			// One class loader is kept per jar URL in the shared cache, so every parameter naming
			// the same jar uses the same loaded classes rather than a separate copy per loader.
			ClassLoader loader = (ClassLoader)this.getCache().get(url.toString());
			if(loader == null) {
				loader = new URLClassLoader(new URL[] {url});
				this.getCache().put(url.toString(), loader);
			} 
			// Passing true runs the class's static initializers here, during the read.
			clazz = Class.forName(typeName, true, loader);
		} catch (MalformedURLException ex) {
			String errorMessage = MessageFormat.format("Failed to create code expression from the BPSim file. Jar: \"{0}\", type: \"{1}\"", jarFileName, typeName);
			throw new PAFReaderException(errorMessage, ex);
		} catch (ClassNotFoundException ex) {
			String errorMessage = MessageFormat.format("Failed to create code expression from the BPSim file, class not found. Jar: \"{0}\", type: \"{1}\"", jarFileName, typeName);
			throw new PAFReaderException(errorMessage, ex);
		}
		try {
			// The type needs an accessible no-argument constructor. A type that is not a
			// CodeExpression throws ClassCastException, which is not wrapped.
			expression = (CodeExpression)clazz.newInstance();
		} catch (InstantiationException ex) {
			String errorMessage = MessageFormat.format("Failed to create an instance of the code expression from the BPSim file. Jar: \"{0}\", type: \"{1}\"", jarFileName, typeName);
			throw new PAFReaderException(errorMessage, ex);
		} catch (IllegalAccessException ex) {
			String errorMessage = MessageFormat.format("Failed to create an instance of the code expression from the BPSim file. Jar: \"{0}\", type: \"{1}\"", jarFileName, typeName);
			throw new PAFReaderException(errorMessage, ex);
		}
		return expression;
	}
	
}
