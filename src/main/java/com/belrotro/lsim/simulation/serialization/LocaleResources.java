package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Junction;
import com.belrotro.lsim.simulation.core.Model;

import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

/**
 * Helpers shared by the serializers: the message bundle, the element names used as tags, the
 * reflective calls into the core classes and the record of the expression ids read per model.
 */
final class LocaleResources {
	private static final String BUNDLE = "com.belrotro.lsim.simulation.locale.SerializationResource";

	/**
	 * The expression ids read so far, per model; the models are only weakly held.
	 */
	private static final Map registeredIds = new WeakHashMap();

	private LocaleResources() {
	}

	/**
	 * The messages of the serializers in the default locale.
	 */
	static ResourceBundle getInstance() {
		// Looked up on each call; ResourceBundle caches loaded bundles itself.
		return ResourceBundle.getBundle(BUNDLE);
	}

	/** Same as getInstance. */
	static ResourceBundle getBundle() {
		return getInstance();
	}

	/**
	 * The tag a junction is reported under: its simple class name, as JunctionReporter writes.
	 */
	static String getJunctionTagName(Junction junction) {
		return JunctionReporter.getJunctionTypeName(junction);
	}

	/**
	 * The tag an element's writer uses: its simple class name, e.g. "XORSplitJunction".
	 */
	static String getTypeName(Element element) {
		return ElementReporter.getTypeName(element);
	}

	/**
	 * Calls a method the serializers cannot reach directly (see MethodInvoker).
	 */
	static Object invokeMethod(String methodName, Class type, Object target, Object[] args, Class[] argTypes) {
		return MethodInvoker.invoke(methodName, type, target, args, argTypes);
	}

	/**
	 * Records an expression id read from the model file; an id read twice for one model is
	 * logged, since two expressions would then share it.
	 */
	static synchronized void registerId(Model model, long id) {
		// The method is synchronized because the shared WeakHashMap does no locking of its own.
		HashSet ids = (HashSet) registeredIds.get(model);
		if (ids == null) {
			ids = new HashSet();
			// The set hangs off the model key and holds no reference to the model, so it goes away
			// once nothing else holds the model.
			registeredIds.put(model, ids);
		}
		// HashSet.add returns false for an id already present, e.g. reading id 7 twice for one
		// model logs a warning on the second read only.
		if (!ids.add(Long.valueOf(id)))
			model.getLogger().traceWarn(java.text.MessageFormat.format(getInstance().getString("ExpressionIdDuplicate_Warning_fmt"), Long.toString(id)));
	}
}
