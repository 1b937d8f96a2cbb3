/*
 * Converts an ANTLR parse tree into the small expression tree that the builders visit. fromTree
 * switches on the token type. Operator tokens become BinaryNode objects whose two children are
 * converted recursively, and function-call tokens become FunctionNode objects with recursively
 * converted arguments. String and numeric tokens become ConstantNode objects tagged 0 or 1. A
 * token type with no case yields null rather than an exception, leaving callers to detect it, and
 * subclasses dispatch to the matching ExprVisitor method through accept.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Represents a  node in a parsed expression
 *
 */
abstract class ExprNode
{
    /*
     * Creates an expression from a parser tree node.
     */
    static ExprNode fromTree(CommonTree tree)
    {    	
        ExprNode result = null;
        
        // The BinaryNode operator constants are the parser's token type numbers, so each operator
        // node keeps the token's own number as its operator.
        switch (tree.getType())
        {
        	case BinaryNode.NOT_EQUALS:
        		result = buildBinary(BinaryNode.NOT_EQUALS, tree);
        		break; 
    		case BinaryNode.EQUALS:
    			result = buildBinary(BinaryNode.EQUALS, tree);
    			break;    
    		case BinaryNode.GREATER_EQUALS:
    			result = buildBinary(BinaryNode.GREATER_EQUALS, tree);
    			break;  
    		case BinaryNode.GREATER_THAN:
    			result = buildBinary(BinaryNode.GREATER_THAN, tree);
    			break;   
    		case BinaryNode.LESS_THAN:
    			result = buildBinary(BinaryNode.LESS_THAN, tree);
    			break;  
    		case BinaryNode.LESS_EQUALS:
    			result = buildBinary(BinaryNode.LESS_EQUALS, tree);
    			break;  
    		case BinaryNode.UNION:
    			result = buildBinary(BinaryNode.UNION, tree);
    			break;  			     		         		      
        	case BinaryNode.ADD:
        		result = buildBinary(BinaryNode.ADD, tree);
        		break;
    		case BinaryNode.SUBTRACT:
    			result = buildBinary(BinaryNode.SUBTRACT, tree);
    			break;    
    		case BinaryNode.MULTIPLY:
    			result = buildBinary(BinaryNode.MULTIPLY, tree);
    			break;  
    		case BinaryNode.DIVIDE:
    			result = buildBinary(BinaryNode.DIVIDE, tree);
    			break;   
    		case BinaryNode.MODULO:
    			result = buildBinary(BinaryNode.MODULO, tree);
    			break;   
    		case BinaryNode.OR:
    			result = buildBinary(BinaryNode.OR, tree);
    			break;    
    		case BinaryNode.AND:
    			result = buildBinary(BinaryNode.AND, tree);
    			break;  			
            case 10: // function call
                result = buildFunction(tree);
                break;
            case 28: // string constant
                // The token text is stored unchanged; the builders remove its first and last
                // characters later.
                result = new ConstantNode(tree.getText(),0);
                break;
            case 23: // numeric constant
                result = new ConstantNode(tree.getText(),1);
                break;              
        }
                
        // Null for any token type not listed above, including that of a nested child.
        return result;
    }
    
    /*
     * Builds a function references AST node.
     */
    private static ExprNode buildFunction(CommonTree tree)
    {
        Tree namespaceTree = tree.getChild(0);
        // The name is the text of the last child of the first child; the earlier children of that
        // subtree are not kept.
        String functionName = namespaceTree.getChild(namespaceTree.getChildCount()-1).getText();
        Tree argsTree = tree.getChild(1); 
                
        // One slot per child of the second child, in order; a call with no arguments gets an empty
        // array.
        ExprNode[] args = new ExprNode[argsTree.getChildCount()];                    
        for (int i=0; i<argsTree.getChildCount(); i++)
        {
            CommonTree expressionNode = (CommonTree) argsTree.getChild(i);
            // Each argument is converted recursively, so it may itself be a call or an operator
            // expression.
            ExprNode curExpression = ExprNode.fromTree(expressionNode);
            args[i] = curExpression;                
        }
        
        FunctionNode functionNode = new FunctionNode(functionName,args);        
        return functionNode;        
    }
    
    /*
     * Builds a binary operator AST node.
     */
    private static ExprNode buildBinary(int operator,CommonTree tree)
    {
        // Child 0 is the left operand and child 1 the right; for 4 - 1 that gives left 4 and right
        // 1, keeping order for operators where it matters.
        CommonTree leftTree = (CommonTree) tree.getChild(0);
        CommonTree rightTree = (CommonTree) tree.getChild(1);        
        ExprNode left = ExprNode.fromTree(leftTree);
        ExprNode right = ExprNode.fromTree(rightTree);
        ExprNode result = new BinaryNode(left,operator,right);
        return result;
    }
    
    ExprNode()
    {}
    
    /*
     * Visits an expression node using the visitor pattern.
     */
    abstract void accept(ExprVisitor visitor);    
}
