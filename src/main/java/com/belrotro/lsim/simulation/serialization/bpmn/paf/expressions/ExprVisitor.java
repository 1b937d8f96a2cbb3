package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

/**
 * Contract for an AST visitor.
 *
 */
interface ExprVisitor
{
    /**
     * Called when a function node is visited in the AST.
     */
    void visitFunction(FunctionNode node);
    
    /**
     * Called when a constant value node is visited in the AST.
     */
    void visitConstant(ConstantNode node);
        
    /**
     * Called when a binary node is visited in the AST.
     */
    void visitBinary(BinaryNode node);  
}
