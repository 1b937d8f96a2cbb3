package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.CodeStatements;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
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
 * Reader for the code statement parameter.
 */
public class CodeStatementReader extends ParameterBinding {

	/**
	 * Constructor. Assigns the data element to parse.
	 * 
	 * @param reader
	 *            the reader in use
	 * @param expressionProvider
	 *            the provider of code expressions
	 * @param dataElement
	 *            the data element to parse
	 * @param elementId
	 *            the id of the model element the parameter applies to
	 */
	public CodeStatementReader(final IReader reader, final CodeExpressionProvider expressionProvider,
			final DataElement dataElement, final String elementId) {
		super(reader, expressionProvider, dataElement, elementId);
	}

	/**
	 * Prepares for the application of the current binding to the given model.
	 * 
	 * @param model
	 *            the model on which the binding is to be applied.
	 */
	@Override
	void prepare(final Model model) {
		// Nothing to do here
	}

	/**
	 * Applies the current binding to the given model.
	 * 
	 * @param model
	 *            the model to apply the binding to.
	 */
	@Override
	public void apply(final Model model) throws PAFMissingAttributeException {
		// The element is looked up by id. It may be missing (null), which makes the statement
		// apply to the model itself; see findStatementCollection.
		Element element = model.getElements().find(this.getElementId());
		DataElement dataElement = getDataElement();

		String applyTo = (String) dataElement.getAttributes().get("applyTo");
		// applyTo picks the statement list for tasks, processes and the model. Sequence flows and
		// start events ignore it.
		CodeStatements statements = findStatementCollection(model, element, applyTo);

		// An element/applyTo pair that matches no list is logged and skipped rather than failing
		// the scenario.
		if (statements == null) {
			model.getLogger().traceError(
					"Not applying the code statement parameter. " + "Error: Could not find the code statements collection. " + "Element: {0}.",
					this.getElementId());
			return;
		}

		String jarFile = (String) dataElement.getAttributes().get("jar");
		String type = (String) dataElement.getAttributes().get("type");
		// A PAFReaderException from loading the class is not caught here and aborts this apply.
		CodeStatement statement = createCodeStatement(model, jarFile, type);
		if (statement == null) {
			return;
		}
		statements.add(statement);
	}

	/**
	 * Tries to find the Code statements collection to which the current code
	 * statement should be added.
	 * 
	 * @param model
	 *            the model to be processed
	 * @param element
	 *            the model element
	 * @param applyTo
	 *            the kind of statements collection the statement applies to
	 * @return the statements collection to which the statement should be added.
	 */
	private CodeStatements findStatementCollection(final Model model, final Element element, final String applyTo) {
		CodeStatements statements = null;
		// instanceof is false for null, so a missing element passes every branch and reaches the
		// model-level check below.
		if (element instanceof SequenceFlow) {
			statements = ((SequenceFlow) element).getTokenEnterStatements();
		} else if ((element instanceof Task) && applyTo.equals("tokenEnter")) {
			statements = ((Task) element).getTokenEnterStatements();
		} else if ((element instanceof Task) && applyTo.equals("tokenLeave")) {
			statements = ((Task) element).getTokenLeaveStatements();
		} else if ((element instanceof com.belrotro.lsim.simulation.core.Process) && applyTo.equals("tokenEnter")) {
			statements = ((com.belrotro.lsim.simulation.core.Process) element).getTokenEnterStatements();
		} else if ((element instanceof com.belrotro.lsim.simulation.core.Process) && applyTo.equals("tokenLeave")) {
			statements = ((com.belrotro.lsim.simulation.core.Process) element).getTokenLeaveStatements();
		} else if (element instanceof StartEvent) {
			// Start events hold no list of their own. The statements go to the creation list of
			// the token type named after the event, and are dropped if that type is absent.
			String tokenTypeName = ElementNaming.createTokenTypeName(((StartEvent) element).getFullyQualifiedName());
			TokenType tokenType = (TokenType) element.getModel().getElements().find(tokenTypeName);
			if (tokenType != null) {
				statements = tokenType.getTokenCreateStatements();
			}
		}

		// Without a model element the statement applies to the model itself
		if (element == null) {
			// An unknown applyTo leaves the result null, which apply logs.
			if (applyTo.equals("starting")) {
				statements = model.getModelStartingStatements();
			} else if (applyTo.equals("start")) {
				statements = model.getModelStartStatements();
			} else if (applyTo.equals("stop")) {
				statements = model.getModelStopStatements();
			}
		}

		return statements;
	}

	/**
	 * Creates a code statement implementation instance.
	 * 
	 * @param model
	 *            the model whose logger reports problems
	 * @param jarFile
	 *            name of the jar file from which to load the class.
	 * @param typeName
	 *            name of the type to be instantiated.
	 * @return the newly created code statement.
	 */
	private CodeStatement createCodeStatement(final Model model, final String jarFile, final String typeName) {
		// Both attributes are required. A missing one fails with an unchecked exception, not a
		// logged error.
		if (jarFile == null) {
			throw new IllegalArgumentException("The CodeStatementVendorExtensionReader.createCodeStatementFromType.jarFile parameter cannot be null");
		}
		if (typeName == null) {
			throw new IllegalArgumentException(
					"The CodeStatementVendorExtensionReader.createCodeStatementFromType.typeName parameter cannot be null");
		}

		Object result = null;
		Class<?> provider = null;
		File jar = new File(jarFile);
		// A relative path is tried in the working folder first, then in the extensions.home
		// folder. If that property is unset, File(null, name) gives the same path again.
		if (!jar.exists()) {
			String extensionsFolder = System.getProperty("extensions.home");
			jar = new File(extensionsFolder, jarFile);
			if (!jar.exists()) {
				String message = MessageFormat.format("Could not load the code extensions file either in the " +
						"current working folder or in the extensions.home folder. " +
						"File: {0}. Current folder: \"{1}\", Extensions.home folder \"{2}\".", jarFile, System.getProperty("user.dir"), extensionsFolder);

				// A missing jar is only logged. The loader is still built, and the class load
				// below then fails with ClassNotFoundException.
				model.getLogger().traceError(message);
			}
		}
		// Try to get the class for the implementation
		try {
			URL jarUrl = jar.toURI().toURL();
			// Loaders are cached by jar URL, so all statements from one jar share a loader and its
			// classes are loaded, with their static state, only once.
			ClassLoader loader = (ClassLoader) getCache().get(jarUrl.toString());
			if (loader == null) {
				loader = new URLClassLoader(new URL[] { jarUrl });
				getCache().put(jarUrl.toString(), loader);
			}

			// Load the implementation class through the cached class loader
			provider = Class.forName(typeName, true, loader);
		} catch (MalformedURLException mue) {
			throw new PAFReaderException(
					MessageFormat.format("Failed to create code statement from the BPSim file. Jar: \"{0}\", type: \"{1}\"", jarFile, typeName), mue);
		} catch (ClassNotFoundException cnfe) {
			throw new PAFReaderException(
					MessageFormat.format(
							"Failed to create code statement from the BPSim file, class not found. Jar: \"{0}\", type: \"{1}\"",
							jarFile, typeName),
					cnfe);
		}

		// Now we have the class, need to instantiate it
		try {
			// The type needs an accessible no-argument constructor.
			result = provider.newInstance();
		} catch (InstantiationException ie) {
			throw new PAFReaderException(MessageFormat
					.format("Failed to create an instance of the code statement from the BPSim file. Jar: \"{0}\", type: \"{1}\"", jarFile, typeName), ie);
		} catch (IllegalAccessException iae) {
			throw new PAFReaderException(MessageFormat
					.format("Failed to create an instance of the code statement from the BPSim file. Jar: \"{0}\", type: \"{1}\"", jarFile, typeName), iae);
		}

		// A type that does not implement CodeStatement fails here with ClassCastException.
		return (CodeStatement) result;
	}
}
