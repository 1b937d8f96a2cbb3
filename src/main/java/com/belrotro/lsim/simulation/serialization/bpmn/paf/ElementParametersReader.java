/*
 * Applies a group of parameter elements to the model element named by the elementRef attribute
 * rather than to the element being read. create must run before read: it stores the container
 * whose model is searched, and returns null so no element is created. When the referenced element
 * already exists, each child goes to the reader ReaderRegistry finds for its name; otherwise a
 * PostLoadCommand is queued to repeat the lookup after loading finishes.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

import java.text.MessageFormat;

public class ElementParametersReader implements IElementReader {
	
	private IElementContainer container;
	
	@Override
	public Element create(IElementContainer container, String modelName)
			throws NameAlreadyExistException {
		this.container = container;
		return null;
	}
	
	/**
	 * Children with no registered reader are skipped silently here, unlike in
	 * ControlParametersReader, where they are logged.
	 */
	public void read(DataElement source, Element target, BPMNReaderArgs args) {
		
		Element effectiveTarget = ReaderUtils.getElement(container.getModel().getElements(),
				(String)source.getAttributes().get("elementRef"));
		if(effectiveTarget != null){
			for(int i=0; i < source.getDataElements().size(); i++) {
				DataElement uncastedDataElement = (DataElement)source.getDataElements().get(i);
				
				IReader reader = ReaderRegistry.findReader(uncastedDataElement.getName());
				if(reader != null) {
					reader.read(uncastedDataElement, effectiveTarget, args);
				} 
			}
		}
		else{
			/* the referenced element is not known yet, so the parameters are applied
			 * again once loading has finished
			 */
			args.getCommands().add(new PostLoadCommand(target, source, container.getModel(), args));
		}
	}

	@Override
	public void read(DataElement source, Element target, ReaderArgs args) {
		read(source, target, (BPMNReaderArgs)args);
	}
	
	/**
	 * Keeps the model and args needed for the retry, plus the scenario that was current when the
	 * command was queued.
	 */
	private static class PostLoadCommand extends com.belrotro.lsim.simulation.serialization.common.PostLoadCommand{

		private Model model;
		private BPMNReaderArgs args;
		private Scenario scenario;

		PostLoadCommand(Element target, DataElement source, Model model, BPMNReaderArgs args) {
			super(target, source);
			this.model = model;
			this.args = args;
			this.scenario = args.getCurrentScenario();
		}

		/**
		 * The saved scenario is made current again before dispatching because the child readers
		 * add their parameters to args.getCurrentScenario(), which may have moved on to a later
		 * scenario during loading. If the element still cannot be found, a warning is logged and
		 * nothing is applied.
		 */
		@Override
		public void execute() throws NameAlreadyExistException {

			String elementRef = (String)this.dataElement.getAttributes().get("elementRef");
			Element effectiveTarget = ReaderUtils.getElement(model.getElements(), elementRef);
			if(effectiveTarget != null){
				args.setCurrentScenario(this.scenario);
				for(int i=0; i < this.dataElement.getDataElements().size(); i++) {
					DataElement uncastedDataElement = (DataElement)this.dataElement.getDataElements().get(i);
					
					IReader reader = ReaderRegistry.findReader(uncastedDataElement.getName());
					if(reader != null) {
						reader.read(uncastedDataElement, effectiveTarget, args);
					} 
				}
			}
			else{
				// log message: cannot apply element parameters for element %1 because the element is not defined in the model
				model.getLogger().traceWarn(effectiveTarget, MessageFormat.format("Cannot apply <ElementParameters> to the element named \"{0}\". The element cannot be found in the BPMN model.", elementRef));
			}
		}
	}
}
