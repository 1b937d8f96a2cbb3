package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

/**
 * Represents a binary operator node in the abstract syntax
 * tree of an expression.
 *
 */
class BinaryNode extends ExprNode 
{
	/**
	 * These values are parser token types and must match the cases in ExprNode.fromTree.
	 */
	static final int NOT_EQUALS = 22;
	static final int EQUALS = 9;
	static final int GREATER_EQUALS = 11;
	static final int GREATER_THAN = 12;
	static final int LESS_THAN = 15;
	static final int LESS_EQUALS = 13;
	static final int UNION = 29;
	static final int ADD = 25;
	static final int SUBTRACT = 17;
	static final int MULTIPLY = 19;
	static final int DIVIDE = 8;
	static final int MODULO = 18;
	static final int AND = 4;
	static final int OR = 24;
	
    private ExprNode left;
    private ExprNode right;
    private int operator;
    
    /**
     * Creates a new BinaryNode instance.
     * @param left the left operand
     * @param operator the operator
     * @param right the right operand
     */
    BinaryNode(ExprNode left,int operator,ExprNode right)
    {
        this.left = left;
        this.operator = operator;
        this.right = right;        
    }
    
    /**
     * Getter for the left operand.
     * @return ExprNode
     */
    ExprNode getLeft()
    {
        return left;
    }
    
    /**
     * Getter for the right value.
     * @return ExprNode
     */
    ExprNode getRight()
    {
        return right;
    }
    
    /**
     * Getter for the operator
     * @return int
     */
    int getOperator()
    {
        return operator;
    }
    
    /**
     * Getter for the operator as a symbol.
     * @return String
     */
    String getSymbol()
    {
        // Only UNION and the four arithmetic operators have symbols; every other operator gives an
        // empty string.
        String symbol = "";
        if (getOperator() == UNION)
        {
            symbol = "|";
        }
        else if (getOperator() == ADD)
        {
            symbol = "+";
        }
        else if (getOperator() == SUBTRACT)
        {
            symbol = "-";
        }
        else if (getOperator() == MULTIPLY)
        {
            symbol = "*";
        }
        else if (getOperator() == DIVIDE)
        {
            symbol = "/";
        }        
        return symbol;
    }
    
    /**
     * Visitor implementation.
     */
    @Override
    void accept(ExprVisitor visitor)
    {
        // A visitor decides for itself whether to descend into the operands.
        visitor.visitBinary(this);
    }    
}
