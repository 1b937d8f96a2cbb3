/*
 * Turns an expression tree into a simulation CodeExpression by walking it as a visitor and
 * building results bottom-up on a stack. Each visited getProperty call or constant pushes one
 * expression. A binary node visits its left child and pops the result, then visits its right child
 * and pops that, and pushes the combination, so after the root is visited the top of the stack
 * holds the whole expression. A separate LiteralEvaluator reads the raw text or number of
 * constants. Unsupported functions and the | operator throw PAFExpressionException.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import com.belrotro.lsim.simulation.core.CodeBinaryExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.CodeTokenAttributeRefExpression;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Parses a PAF AST and converts it to a code expression.
 *
 */
class CodeExpressionBuilder implements ExprVisitor
{
    /**
     * This evaluator is shared between getProperty names and constants.
     */
    private LiteralEvaluator evaluator = new LiteralEvaluator();
    /**
     * Holds partial results and is untyped, so every pop is cast to CodeExpression.
     */
    private Stack stack = new Stack();
    
    @Override
    public void visitFunction(FunctionNode node)    
    {
        // The name is matched ignoring case, so GETPROPERTY(...) is accepted too.
        if (node.getName().equalsIgnoreCase("getProperty"))
        {
            // Validation runs before evaluation, so the String cast below only ever meets a string
            // constant.
            checkGetPropertyArgs(node);           
            // The shared evaluator keeps only its last value, so it is read right after this call.
            node.getArgs()[0].accept(evaluator);
            String tokenAttributeName = ((String) evaluator.getValue());
            // Drops the first and last characters when the text starts with a single quote, ends
            // with a double quote, or starts with a double quote and ends with a single quote; for
            // example 'cost' becomes cost.
            if(tokenAttributeName.startsWith("'") || (tokenAttributeName.startsWith("\"") && tokenAttributeName.endsWith("'")) || tokenAttributeName.endsWith("\"")){
            	tokenAttributeName = tokenAttributeName.substring(1,tokenAttributeName.length()-1);
            }
            CodeTokenAttributeRefExpression tokenAttributeRefExpression = new CodeTokenAttributeRefExpression(tokenAttributeName);                    
            // Pushes one reference to the token attribute of that name, which a parent binary node
            // then pops.
            stack.add(tokenAttributeRefExpression);
        }
        else
        {
            throw new PAFExpressionException(MessageFormat.format("The \"{0}\" function is not supported for use in a expression.",node.getName()));
        }                
    }
    
    @Override
    public void visitConstant(ConstantNode node)
    {
        node.accept(evaluator);
        // Type 0 is given by ExprNode.fromTree to string tokens and type 1 to numeric tokens.
        switch (node.getType())
        {            
            /*
             * String and numeric constants are turned into
             * primitive value nodes, a string without its quotes.
             */
            case 0:
                String text = (String) evaluator.getValue();
                // The first and last characters are removed unconditionally, so "abc" pushes abc.
                stack.push(new CodePrimitiveExpression(text.substring(1, text.length() - 1)));
                break;
            case 1:                
                // The evaluator has already run Double.parseDouble on the text, so 3 arrives as
                // 3.0.
                double value = (Double) evaluator.getValue();                 
                stack.push(new CodePrimitiveExpression(value));
                break;           
        }
    }

    @Override
    public void visitBinary(BinaryNode node)
    {  
        // Checked first, so a child that fromTree could not map, and so left null, fails with a
        // message instead of at accept.
        checkOperands(node);
        node.getLeft().accept(this);
        // The left operand becomes the first argument of the new expression, so operand order is kept.
        CodeExpression left = (CodeExpression) stack.pop();
        // Visited only after the left result is popped, so the next pop returns the right
        // operand's expression.
        node.getRight().accept(this);
        CodeExpression right = (CodeExpression) stack.pop();
        // The union operator | has no operator code and yields -1, which is rejected.
        int operator = binaryOperatorCode(node);
        if (operator == -1)
        {
            // For UNION, the one BinaryNode constant with no code, the message shows |.
            throw new PAFExpressionException(MessageFormat.format("The {0} operator is not supported for use in a expression.",node.getSymbol()));
        }
        // The combined expression replaces both operands on the stack; for 1 + 2 one
        // CodeBinaryExpression with code 1 remains.
        stack.add(new CodeBinaryExpression(left,operator,right));
    }
    
    /*
     * Converts the binary node operator code to CodeBinaryExpression operator code .
     */
    private int binaryOperatorCode(BinaryNode node)
    {
    	// Stays -1 when no branch matches. The codes do not follow the token numbers: MODULO (18)
    	// becomes 13 and LESS_THAN (15) becomes 5.
    	int operator = -1;
        if (node.getOperator() == BinaryNode.ADD)
        {
        	operator = 1;
        }
        else if (node.getOperator() == BinaryNode.SUBTRACT)
        {
        	operator = 2;
        }
        else if (node.getOperator() == BinaryNode.MULTIPLY)
        {
        	operator = 3;
        }
        else if (node.getOperator() == BinaryNode.DIVIDE)
        {
        	operator = 4;
        }
        else if (node.getOperator() == BinaryNode.MODULO)
        {
        	operator = 13;
        }
        else if (node.getOperator() == BinaryNode.LESS_THAN)
        {
        	operator = 5;
        }
        else if (node.getOperator() == BinaryNode.LESS_EQUALS)
        {
        	operator = 6;
        }
        else if (node.getOperator() == BinaryNode.GREATER_THAN)
        {
        	operator = 7;
        }
        else if (node.getOperator() == BinaryNode.GREATER_EQUALS)
        {
        	operator = 8;
        }    
        else if (node.getOperator() == BinaryNode.EQUALS)
        {
        	operator = 9;
        } 
        else if (node.getOperator() == BinaryNode.NOT_EQUALS)
        {
        	operator = 10;
        } 
        else if (node.getOperator() == BinaryNode.AND)
        {
        	operator = 11;
        }      
        else if (node.getOperator() == BinaryNode.OR)
        {
        	operator = 12;
        }      
        return operator;
    }
    
    private void checkOperands(BinaryNode node)
    {
        if (node.getLeft() == null || node.getRight() == null)
        {
            // getSymbol returns an empty string for operators other than UNION and the four
            // arithmetic ones, so the message may show no symbol.
            throw new PAFExpressionException(MessageFormat.format("The {0} operator expects left and right operands.",node.getSymbol()));
        }
    }    
    
    private void checkGetPropertyArgs(FunctionNode node)
    {
        // Exactly one argument is allowed; getProperty() with none reports 0 in the message.
        if (node.getArgs().length != 1)
        {
            throw new PAFExpressionException(MessageFormat.format("The getProperty() function expects 1 argument. {0} were provided.",node.getArgs().length));
        }
        // The argument must be a string constant (type 0); a number or a nested expression is
        // refused.
        if (node.getArgs()[0] instanceof ConstantNode == false || ((ConstantNode) node.getArgs()[0]).getType() != 0)
        {
            throw new PAFExpressionException("The getProperty() function expects the first parameter to be a String parameter.");
        }                    
    }    

    /**
     * Getter for the final expression value i.e. the result of the expression.
     * @return CodeExpression
     */
	CodeExpression result() {
		// Peeks rather than pops, so repeated calls return the same expression; null when nothing
		// was pushed.
		return (CodeExpression)(stack.size() > 0 ? stack.peek() : null);
	}    
}
