/*
 * Maps BPMN tag names to the reader classes that handle them and builds a reader for a tag on
 * request. The table is filled once in the static initializer. createReader looks a name up and
 * instantiates the class reflectively, so each call returns a new reader and no reader state is
 * shared between elements.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ScenarioReader;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;

import java.util.Hashtable;
import java.util.Set;

final class ReaderRegistry {
	
	/**
	 * Keys are exact, case-sensitive tag names; each value is a reader class that needs an
	 * accessible no-argument constructor for createReader to succeed.
	 */
	private static Hashtable readersByName = new Hashtable();
	
	static{
		// Several tags share one reader: all four process-like containers use ProcessReader, and
		// most plain task variants below use TaskReader.
		readersByName.put("process", ProcessReader.class);
		readersByName.put("subProcess", ProcessReader.class);
		readersByName.put("transaction", ProcessReader.class);
		readersByName.put("adHocSubProcess", ProcessReader.class);
		
		readersByName.put("startEvent", StartEventReader.class);
		readersByName.put("endEvent", EndEventReader.class);
		readersByName.put("task", TaskReader.class);
		readersByName.put("serviceTask", ServiceTaskReader.class);
		readersByName.put("manualTask", TaskReader.class);
		readersByName.put("scriptTask", TaskReader.class);
		readersByName.put("sendTask", SendTaskReader.class);
		readersByName.put("receiveTask", ReceiveTaskReader.class);
		readersByName.put("businessRuleTask", TaskReader.class);
		readersByName.put("userTask", TaskReader.class);

		readersByName.put("sequenceFlow", SequenceFlowReader.class);
		readersByName.put("messageFlow", MessageFlowReader.class);
		readersByName.put("exclusiveGateway", ExclusiveGatewayReader.class);
		readersByName.put("parallelGateway", ParallelGatewayReader.class);
		readersByName.put("eventBasedGateway", EventBasedGatewayReader.class);
		readersByName.put("inclusiveGateway", InclusiveGatewayReader.class);
		readersByName.put("boundaryEvent", BoundaryEventReader.class);
		readersByName.put("intermediateCatchEvent", IntermediateCatchEventReader.class);
		readersByName.put("intermediateThrowEvent", IntermediateThrowEventReader.class);
		readersByName.put("resource", ResourceReader.class);
		readersByName.put("association", AssociationReader.class);
		readersByName.put("callActivity", CallActivityReader.class);
		readersByName.put("complexGateway", ComplexGatewayReader.class);
		readersByName.put("Scenario", ScenarioReader.class);
		
		readersByName.put("globalTask", GlobalTaskReader.class);
		readersByName.put("globalUserTask", GlobalTaskReader.class);
		readersByName.put("globalBusinessRuleTask", GlobalTaskReader.class);
		readersByName.put("globalManualTask", GlobalTaskReader.class);
		readersByName.put("globalScriptTask", GlobalTaskReader.class);
	}
	
	/**
	 * Returns the table's key set, which Hashtable backs with the table itself, so it lists every
	 * registered tag name.
	 */
	static Set readerNames(){
		return readersByName.keySet();
	}	

	/**
	 * Returns null when the name is not registered or the class cannot be instantiated; those
	 * failures print a stack trace and are not rethrown, so callers must check for null.
	 */
	static IElementReader createReader(String name){
		IElementReader reader = null;
		
		Class readerClass = (Class)readersByName.get(name);
		if(readerClass != null){
			try{
				reader = (IElementReader) readerClass.newInstance();
			}catch(InstantiationException e){
				e.printStackTrace();
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}
		}
		
		return reader;
	}
}
