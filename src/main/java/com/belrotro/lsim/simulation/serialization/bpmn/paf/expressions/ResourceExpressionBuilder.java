/*
 * Turns an expression tree into a ResourceExpression by visiting it with a result stack.
 * getResource(id, amount) pushes a single resource reference. orResource(a, b, ...) visits each
 * argument, pops its result into an OR group and pushes the group. The | operator joins its two
 * sides into an OR binary expression. Constants push nothing on their own and are read through the
 * shared LiteralEvaluator only as getResource arguments; unknown function names throw
 * PAFExpressionException.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import com.belrotro.lsim.simulation.core.ResourceBinaryExpression;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceExpressionORGroup;
import com.belrotro.lsim.simulation.core.ResourceOperatorType;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Parses a PAF AST and converts it to a ResourceExpression.
 *
 */
class ResourceExpressionBuilder implements ExprVisitor
{
    /**
     * Shared by both getResource arguments; its value is overwritten on each accept, so each one
     * is read straight after its visit.
     */
    private LiteralEvaluator evaluator = new LiteralEvaluator();
    private Stack stack = new Stack();
    
    @Override
    public void visitFunction(FunctionNode node)    
    {
        // Matched ignoring case, like orResource below.
        if (node.getName().equalsIgnoreCase("getResource"))
        {
            // Checks run first, so the String and Double casts below only see constants of the
            // expected types.
            checkGetResourceArgs(node);
            node.getArgs()[0].accept(evaluator);
            String modelId = ((String) evaluator.getValue());
            // Drops the first and last characters when the id starts with a single quote, ends
            // with a double quote, or starts with a double quote and ends with a single quote;
            // 'R1' becomes R1.
            if(modelId.startsWith("'") || (modelId.startsWith("\"") && modelId.endsWith("'")) || modelId.endsWith("\"")){
            	modelId = modelId.substring(1,modelId.length()-1);
            }
            node.getArgs()[1].accept(evaluator);
            // intValue truncates toward zero, so an amount of 2.9 becomes 2.
            int amount = ((Double) evaluator.getValue()).intValue();
            ResourceReferenceExpression resourceRefExpression = new ResourceReferenceExpression(modelId, amount, false);                    
            stack.add(resourceRefExpression);
        }
        else if (node.getName().equalsIgnoreCase("orResource"))
        {
            checkOrResourceArgs(node);
            ResourceExpressionORGroup resourceORGroup = new ResourceExpressionORGroup();
            // Arguments are visited in order, and each pushed result is popped at once, so the
            // group receives them left to right.
            for (int i=0; i<node.getArgs().length;i++){
                node.getArgs()[i].accept(this);
                resourceORGroup.add((ResourceExpression) stack.pop());
            }
            stack.add(resourceORGroup);
        }
        else
        {
            throw new PAFExpressionException(MessageFormat.format("The \"{0}\" function is not supported for use in a resource expression.",node.getName()));
        }                
    }
    
    /**
     * Constants matter only as getResource arguments, which are read through the evaluator, so
     * nothing is pushed here.
     */
    @Override
    public void visitConstant(ConstantNode node)
    {
        // Ignored.
    }

    @Override
    public void visitBinary(BinaryNode node)
    {
        // Only | is handled; any other operator pushes nothing.
        if (node.getOperator() == BinaryNode.UNION)
        {
            node.getLeft().accept(this);
            ResourceExpression leftResourceExpression = (ResourceExpression) stack.pop();
            node.getRight().accept(this);
            ResourceExpression rightResourceExpression = (ResourceExpression) stack.pop();
            // | maps to ResourceOperatorType.OR, building a two-operand tree rather than an
            // orResource group.
            ResourceBinaryExpression binaryResourceExpression = new ResourceBinaryExpression(leftResourceExpression,ResourceOperatorType.OR,rightResourceExpression);
            stack.add(binaryResourceExpression);
        }
    }
    
    private void checkGetResourceArgs(FunctionNode node)
    {
        // Exactly two arguments are required: a string id (type 0), then a numeric amount (type
        // 1).
        if (node.getArgs().length != 2)
        {
            throw new PAFExpressionException(MessageFormat.format("The getResource() function expects 2 arguments only {0} was provided.",node.getArgs().length));
        }
        if (node.getArgs()[0] instanceof ConstantNode == false || ((ConstantNode) node.getArgs()[0]).getType() != 0)
        {
            throw new PAFExpressionException("The getResource() function expects the first parameter to be a String parameter.");
        }
        if (node.getArgs()[1] instanceof ConstantNode == false || ((ConstantNode) node.getArgs()[1]).getType() != 1)
        {
            throw new PAFExpressionException("The getResource() function expects the second parameter to be a Numeric parameter.");  
        }        
    }
    
    private void checkOrResourceArgs(FunctionNode node)
    {
        // Zero or one argument is refused, so every group built holds at least two members.
        if (node.getArgs().length <= 1)
        {
            throw new PAFExpressionException(MessageFormat.format("The orResource() function expects 2 or more arguments only {0} was provided.",node.getArgs().length));
        }
    }

    /**
     * Getter for the final expression value i.e. the result of the expression.
     * @return ResourceExpression
     */
	ResourceExpression result() {
		// Peeks rather than pops; null if nothing was pushed, for example when the root is a
		// constant.
		return stack.size() > 0 ? (ResourceExpression)stack.peek() : null;
	}    
}
