package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

/**
 * Represents a function reference in the Abstract Syntax Tree of a parsed PAF expression.
 *
 */
class FunctionNode extends ExprNode
{
    private String name;
    private ExprNode[] args;
    
    /**
     * Creates a new function node instance.
     * @param name the name of the function
     * @param args the arguments
     */
    FunctionNode(String name,ExprNode[] args)
    {        
        this.name = name;
        // The array is stored as given and returned by getArgs without a copy.
        this.args = args;
    }
    
    /**
     * Visits an expression node using the visitor pattern.
     */
    @Override
    void accept(ExprVisitor visitor)
    {
        visitor.visitFunction(this);        
    } 
    
    /**
     * Getter for the name.
     * @return String
     */
    String getName()
    {        
        return name;
    }
   
    /**
     * Getter for the function arguments.
     * @return ExprNode[]
     */
    ExprNode[] getArgs()
    {        
        return args;
    }
}
