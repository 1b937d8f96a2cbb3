package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

/**
 * Evaluates literal values in an expression.
 *
 */
class LiteralEvaluator implements ExprVisitor
{
    /**
     * The value keeps its previous content when a visit does not set it, such as for a function or
     * an unknown type.
     */
    private Object value;
    
    /**
     * Empty implementation
     */
    @Override
    public void visitFunction(FunctionNode node)
    {
        // Ignored
    }
    
    @Override
    public void visitConstant(ConstantNode node)
    {
        switch (node.getType())
        { 
        
            case 0: // string
                value = node.getValue().toString();
                break;
            
            case 1: // numeric
                // Numeric text is parsed as a double here, so a malformed number throws
                // NumberFormatException.
                value = Double.parseDouble((node.getValue().toString()));
                break;
        }
    }

    /**
     * Empty implementation
     */
    @Override
    public void visitBinary(BinaryNode node)
    {
        // Ignored
    }

    /**
     * Getter for the value.
     * @return Object
     */
	Object getValue() {
		return value;
	}
}
