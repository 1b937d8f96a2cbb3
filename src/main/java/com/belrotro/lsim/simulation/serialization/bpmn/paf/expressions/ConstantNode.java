package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

/**
 * Represents a literal value in the abstract syntax tree of a parsed PAF expression.
 *
 */
class ConstantNode extends ExprNode
{
    /**
     * Raw token text; for a string literal it still holds the enclosing quote characters.
     */
    private Object value;
    private int type;
    
    /**
     * Creates a new constant node instance.
     * @param value the text of the literal
     * @param type 0 for a string literal, 1 for a numeric literal
     */
    ConstantNode(Object value,int type)
    {
        this.value = value;
        // The type is not validated; only 0 and 1 are acted on by the builder.
        this.type = type;
    }
    
    /**
     * Visits an expression node using the visitor pattern.
     */
    @Override
    void accept(ExprVisitor visitor)
    {
        visitor.visitConstant(this);
    }
    
    /**
     * Getter for the value.
     * @return Object
     */
    Object getValue()
    {
        return value;
    }
    
    /**
     * Getter for the type: 0 for a string literal, 1 for a numeric literal.
     * @return int
     */
    int getType()
    {
        return type;
    }
}
