package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeAttributeAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeStatements;
import com.belrotro.lsim.simulation.core.CodeTokenAttributeRefCreateIfNotExistsExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

import java.util.ArrayList;

/**
 * Reads the parameter that defines a token attribute of an element and 
 * creates a CodeAttributeAssignmentStmt that will ensure that the token attribute 
 * with index will be assigned the value when the token enters the element.
 * 
 *
 */
class TokenAttributeReader extends ElementParameterReader {

	/**
	 * The name and index identify the attribute. The reference expression creates the attribute on
	 * the token if it does not already exist.
	 */
	private final String tokenAttributeName;
	private final int tokenAttributeIndex;
	
	/**
	 * Constructor.
	 * 
	 * @param reader The reader used to get the parameter value.
	 * @param provider The code expression provider.
	 * @param dataElement The data element from the BPSim file defining the mapping.
	 * @param elementName The name of the element to which it is mapped.
	 * @param tokenAttributeName The name of the token attribute to which the parameter is mapped as defined in the BPSim file.
	 * @param tokenAttributeIndex The index of the token attribute to which the parameter is mapped
	 */
	TokenAttributeReader(IReader reader, CodeExpressionProvider provider, DataElement dataElement, String elementName, String tokenAttributeName, int tokenAttributeIndex) {
		super(reader, provider, dataElement, elementName, "");
		this.tokenAttributeName = tokenAttributeName;
		this.tokenAttributeIndex = tokenAttributeIndex;
	}
	
	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#prepare(Model)
	 */
	@Override
	void prepare(Model model) { }

	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#apply(com.belrotro.lsim.simulation.core.Model)
	 */
	@Override
	void apply(Model model) throws PAFMissingAttributeException {
		Element element = model.getElements().find(this.getName2());
		
		// resolveTarget may replace the named element; a null result leaves the model unchanged.
		element = this.resolveTarget(element);
		if(element != null) {
			// The value expression is built once, and the same statement instance is added to
			// every collected list.
			CodeExpression codeExpression = this.getExpressionReader().createExpression(this.getDataElement(), element);
			CodeTokenAttributeRefCreateIfNotExistsExpression refExpression = 
				new CodeTokenAttributeRefCreateIfNotExistsExpression(this.tokenAttributeName, this.tokenAttributeIndex);
			CodeAttributeAssignmentStmt stmt = new CodeAttributeAssignmentStmt(refExpression, codeExpression);
			// Only Symbols and SequenceFlows produce statement lists. Any other element type gives
			// an empty list, so the parameter then has no effect.
			ArrayList stmts = this.collectTokenEnterStatements(element);
			for(CodeStatements statements : (ArrayList<CodeStatements>)stmts) {
				statements.add(stmt);
			}
		}
	}
	
	/**
	 * Collect the token enter statements of the element. If the element is a Symbol
	 * then we will collect the token enter statements of the incoming sequence flows.
	 * @param element The element whose token enter statements must be collected.
	 * @return The token enter statements collected from the element.
	 */
	private ArrayList collectTokenEnterStatements(Element element) {
		ArrayList stmts = new ArrayList();
		
		if(element instanceof Symbol) {
			Symbol symbol = (Symbol)element;
			// For a Symbol with three incoming flows, the assignment goes onto all three, so it
			// runs whichever flow the token arrives by. A Symbol with no incoming flows gets
			// nothing.
			for(SequenceFlow sequenceFlow : (Iterable<SequenceFlow>)symbol.getIncomingSequenceFlows()) {
				stmts.add(sequenceFlow.getTokenEnterStatements());
			}
		} else if(element instanceof SequenceFlow) {
			stmts.add(((SequenceFlow)element).getTokenEnterStatements());
		}
		return stmts;
	}
}
