package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.misc.BinaryPredicate;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.BindingParameter;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

/**
 * The parameters of one scenario. Applying them applies the base scenario's parameters first, so a
 * derived scenario can override them.
 */
public class PAFParameters {
	private Scenario scenario;
	private ArrayList parameters;
	private ArrayList errors;
	
	public PAFParameters(Scenario scenario) {
		this.scenario = scenario;
		parameters = new ArrayList();
		errors = new ArrayList();
	}
	
	public int size() {
		return parameters.size();
	}
	
	Scenario getScenario() {
		return scenario;
	}
	
	void addParameter(PAFParameter parameter) {
		parameters.add( parameter );
	}
	
	/**
	 * Adds a parameter read from the BPSim file.
	 */
	void add(PAFParameter parameter) {
		addParameter( parameter );
	}
	
	/**
	 * Gets the first parameter with the given key, or null.
	 */
	PAFParameter get(String key) {
		for( int i = 0; i < parameters.size(); i++ ) {
			if( key.equals( getParameter( i ).getKey() ) ) {
				return getParameter( i );
			}
		}
		return null;
	}
	
	/**
	 * Adds a parameter binding of the bpsim readers.
	 */
	public void addReader(ParameterBinding binding) {
		addParameter( new BindingParameter( binding ) );
	}
	
	PAFParameter getParameter(int index) {
		return ((PAFParameter)parameters.get(index));
	}
	
	/*
	 * Apply the scenario parameters to the model
	 */
	public void apply(Model model) {
		//First we apply the base parameters
		if( scenario.getBaseScenario() != null ) {
			scenario.getBaseScenario().getPAFParameters().apply( model );
		}
		
		//Then we apply the other parameters that are not report parameters in the order defined by their priority
		ArrayList orderedList = getNonReportParameters();
		Iterator iterator = orderedList.iterator();
		while( iterator.hasNext() ) {
			PAFParameter parameter = (PAFParameter)iterator.next();
			parameter.initialize( model );
		}
		sortParameters( orderedList );
		iterator = orderedList.iterator();
		while( iterator.hasNext() ) {
			PAFParameter parameter = (PAFParameter)iterator.next();
			try {
				parameter.apply( model );
			} catch(PAFMissingAttributeException ex) {
				//Errors are collected and reported together
				errors.add( ex );
			}
		}
		
		//if errors have been found when applying the simulation parameters then we throw them
		throwErrors();
	}
	
	/*
	 * Throw a single PAFMissingAttributeException with all the error messages appended 
	 */
	private void throwErrors() {
		int numErrors = errors.size();
		if( numErrors > 0) {
			String newLine = System.getProperty( "line.separator" );
			String exMessage = "The following errors were encountered: ";
			StringBuilder stringBuilder = new StringBuilder( exMessage );
			stringBuilder.append( newLine );
			for( PAFMissingAttributeException ex : (ArrayList<PAFMissingAttributeException>)errors) {
				stringBuilder.append( ex.getMessage() );
				stringBuilder.append( newLine );
			}
			throw new PAFMissingAttributeException(stringBuilder.toString());
		}
	}
	
	/*
	 * Collect the results and write them through a ReportWriter
	 */
	public void report(Model model, int queryId, Experiment experiment) 
			throws XMLStreamException, IOException {
		// This list includes report parameters inherited from base scenarios, with overridden keys
		// removed.
		ArrayList<ReportParameter> parameters = getReportParameterList();
		
		//We apply the report parameters in order to set up the Model
		Iterator iterator = parameters.iterator();
		while( iterator.hasNext() ) {
			PAFParameter parameter = (ReportParameter)iterator.next();
			try {
				parameter.apply( model );
			} catch(PAFMissingAttributeException ex) {
				//Errors from report parameters are ignored
	}
		}
		
		ReportWriter reportWriter = new ReportWriter(scenario, model, parameters, queryId);
		reportWriter.write(experiment);
	}
	
	/*
	 * sort the parameters in order of ascending priority
	 */
	private static void sortParameters(ArrayList list) {
		// The sort is stable, so parameters with equal priority keep the order in which they were
		// added. The subtraction can overflow if priorities are very far apart.
		Collections.sort(list, new Comparator() {
			private int comparePriority(PAFParameter parameter1, PAFParameter parameter2)
			{
				return parameter1.getPriority() - parameter2.getPriority();
			}
			
			public int compare(Object object1, Object object2)
			{
				return comparePriority( (PAFParameter) object1, (PAFParameter) object2 );
			}
		} );
	}
	
	/*
	 * Get a HashMap of the report parameters, including those of the base scenarios,
	 * keyed by element name, measure, dimension and property name
	 */
	private HashMap getReportParameterMap() {
		HashMap map = new HashMap();
		
		//We create the new map from the ancestor's map list
		if( scenario.getBaseScenario() != null ) {
			PAFParameters baseParameters = ( scenario.getBaseScenario().getPAFParameters() );
			// The inherited entries go in first so that the scenario's own entries with the same
			// key replace them. For example, a key "A::m::d::p" defined in both keeps this
			// scenario's parameter.
			map.putAll( baseParameters.getReportParameterMap() );
		}
		int numParameters = parameters.size();
		for( int i = 0; i < numParameters; i++) {
			PAFParameter parameter = (PAFParameter)parameters.get( i );
			if(parameter instanceof ReportParameter) {
				ReportParameter reportParameter = (ReportParameter)parameter;
				//We build the key according to the structure of report parameters 
				String key = MessageFormat.format(
						"{0}::{1}::{2}::{3}", 
						reportParameter.getElementName(),
						reportParameter.getMeasure(),
						reportParameter.getDimension(),
						reportParameter.getPropertyName());
				//A parameter with the same key replaces the inherited one
				map.put(key, (ReportParameter)parameter);
			}
		}
		
		return map;
	}
	
	/*
	 * Returns list of non report parameters
	 */
	private ArrayList getNonReportParameters() {
		ArrayList list = new ArrayList();
		Iterator iterator = parameters.iterator();
		
		//store iterated parameters not of instance reporter parameter
		while( iterator.hasNext() ) {
			PAFParameter parameter = (PAFParameter)iterator.next();
			if(!(parameter instanceof ReportParameter)) {
				list.add( parameter );
			}
		}
		
		return list;
	}
	
	/*
	 * Returns report parameter list
	 */
	private ArrayList getReportParameterList() {
		ArrayList list = new ArrayList();
		HashMap map = getReportParameterMap();
		Collection collection = map.values();
		Iterator iterator = collection.iterator();
		// The order follows HashMap iteration, not the order in which the parameters were added.
		while( iterator.hasNext() ) {
			ReportParameter reportParameter = (ReportParameter)iterator.next();
			list.add( reportParameter );
		}
		return list;
	}
	
	/*
	 * Finds parameter by name
	 */
	PAFParameter findParameter(String name) {
		// Returns the first parameter whose name equals the given name, or null if none match.
		BinaryPredicate p = new BinaryPredicate() {
			public boolean compare(Object item, Object key) {
				PAFParameter parameter = (PAFParameter)item;
				return ((String)key).equals( parameter.getName() );
			}
		};
		PAFParameter parameter = (PAFParameter)com.belrotro.lsim.simulation.misc.Collections.find(parameters, name, p);
		return parameter;
	}
}
