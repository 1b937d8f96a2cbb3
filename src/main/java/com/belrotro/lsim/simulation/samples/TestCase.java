/*
 * Abstract JUnit base for simulation tests. setUp gives every test a new Model and Executive,
 * resets the executive and attaches listeners that trace token entry, exit and moves plus run
 * start and stop. Trace output is printed only when the model logger's trace level is 4.
 * Subclasses build processes with the create helpers and drive the shared executive. They can
 * drain leftover tokens with flushTokens or read a token's child tokens through reflection.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.ANDJoinJunction;
import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.IExecutiveEventListener;
import com.belrotro.lsim.simulation.core.ITokenEventListener;
import com.belrotro.lsim.simulation.core.JoinJunction;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ORJoinJunction;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.SplitJunction;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.Tokens;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.MessageFormat;

public abstract class TestCase extends junit.framework.TestCase {

	/**
	 * Both fields are rebuilt by setUp before each test, so no model state carries over between
	 * tests; subclasses use them directly.
	 */
	protected Model model;
	protected Executive executive;

	public TestCase(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();

		model = new Model();
		executive = new Executive(model);

		executive.reset();
		// Token events are registered on the model's token event manager and run events on the
		// executive's manager. New listener instances are attached for each fresh model.
		model.getTokenEventManager().addTokenEventListener(new TokenEventListenerImpl());
		executive.getExecutiveEventManager().addExecutiveEventListener(new ExecutiveEventListnerImpl());
	}

	protected void trace(String msg) {
		// Output appears only at exactly level 4; any other level, higher or lower, prints
		// nothing.
		if (model.getLogger().getTraceLevel() == 4) {
			System.out.println(msg);
		}
	}
	
	/**
	 * Sets each given type's maximum-token expression to 0 and then runs the executive with no
	 * practical bound. With an empty array it just runs the executive.
	 */
	protected void flushTokens(TokenType[] tokenTypes) throws ScriptCompileException, SimulationException {
		for (int i = 0; i < tokenTypes.length; i++) {
			tokenTypes[i].getMaxNumberOfTokens().setExpression(0);
		}
		executive.run(Long.MAX_VALUE);
	}

	protected Tokens getChildTokens(Token token) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		// getDeclaredMethod only finds a no-argument getChildTokens declared on Token itself, not
		// an inherited one, and throws NoSuchMethodException otherwise. setAccessible lifts the
		// language access check so the call works whatever the method's visibility.
		Method m = Token.class.getDeclaredMethod("getChildTokens");
		m.setAccessible(true);

		// Any exception thrown inside getChildTokens reaches the caller wrapped in
		// InvocationTargetException.
		return (Tokens) m.invoke(token);
	}

	/**
	 * Each create helper returns the new element as its base type, such as SplitJunction,
	 * JoinJunction, EndEvent or TokenType, so tests can handle the AND, OR and XOR kinds through
	 * one variable type.
	 */
	protected SplitJunction createANDSplitJunction(boolean fixed, Process process, String name)
			throws NameAlreadyExistException {
		SplitJunction j = null;

		if (fixed)
			j = new ANDSplitJunction(process, name);
		else
			j = new ANDSplitJunction(process, name);

		return j;
	}

	protected JoinJunction createANDJoinJunction(boolean fixed, Process process, String name)
			throws NameAlreadyExistException {
		JoinJunction j = null;

		if (fixed)
			j = new ANDJoinJunction(process, name);
		else
			j = new ANDJoinJunction(process, name);

		return j;
	}

	protected SplitJunction createORSplitJunction(boolean fixed, Process process, String name)
			throws NameAlreadyExistException {
		SplitJunction j = null;

		if (fixed)
			j = new ORSplitJunction(process, name);
		else
			j = new ORSplitJunction(process, name);

		return j;
	}

	protected JoinJunction createORJoinJunction(boolean fixed, Process process, String name)
			throws NameAlreadyExistException {
		JoinJunction j = null;

		if (fixed)
			j = new ORJoinJunction(process, name);
		else
			j = new ORJoinJunction(process, name);

		return j;
	}

	protected SplitJunction createXORSplitJunction(boolean fixed, Process process, String name)
			throws NameAlreadyExistException {
		SplitJunction j = null;

		if (fixed)
			j = new XORSplitJunction(process, name);
		else
			j = new XORSplitJunction(process, name);

		return j;
	}

	protected JoinJunction createXORJoinJunction(boolean fixed, Process process, String name)
			throws NameAlreadyExistException {
		JoinJunction j = null;

		if (fixed)
			j = new XORJoinJunction(process, name);
		else
			j = new XORJoinJunction(process, name);

		return j;
	}

	protected EndEvent createEndEvent(boolean fixed, Process process, String name) throws NameAlreadyExistException {
		EndEvent ev = null;

		if (fixed)
			ev = new EndEvent(process, name);
		else
			ev = new EndEvent(process, name);

		return ev;
	}
	
	protected TokenType createTokenType(boolean fixed, Process process, String name) throws NameAlreadyExistException {
		TokenType tt = null;
		
		if (fixed)
			tt = new TokenType(process, name);
		else
			tt = new TokenType(process, name);
		
		return tt;
	}

	/**
	 * Only run start and stop are traced; initialization and time-change notifications are
	 * received and ignored.
	 */
	class ExecutiveEventListnerImpl implements IExecutiveEventListener {

		public void onInitialized(Model args) {}

		public void onStart(Model args) {
			// The "0.00" pattern prints at least one integer digit and exactly two decimals, so
			// 12.5 becomes 12.50 and 0.456 becomes 0.46.
			DecimalFormat df = new DecimalFormat("0.00");
			trace(df.format(args.getExecutive().getCurrentTime()) + ": " + "Started");
		}

		public void onStop(Model args) {
			DecimalFormat df = new DecimalFormat("0.00");
			trace(df.format(args.getExecutive().getCurrentTime()) + ": " + "Stopped");
		}

		public void onTimeChanged(Model args) {}

	}
	
	/**
	 * Each handler builds a message with the token's unique id, type name and process name,
	 * prefixes the executive's current time and hands it to trace, so the trace-level check
	 * applies.
	 */
	class TokenEventListenerImpl implements ITokenEventListener {

		public void onTokenEnter(Token args) {
			// The arguments are ordered id, process, type while the pattern shows {2}, the type,
			// in parentheses and {1}, the process, last.
			String msg = MessageFormat.format("Token \"{0}\" ({2}) has entered the system - process \"{1}\"", args
					.getUniqueId(), args.getProcess().getName(), args.getTokenType().getName());
			DecimalFormat df = new DecimalFormat("0.00");
			trace(df.format(args.getModel().getExecutive().getCurrentTime()) + ": " + msg);
		}

		public void onTokenLeave(Token args) {
			String msg = MessageFormat.format("Token \"{0}\" ({2}) has left the system - process \"{1}\"", args
					.getUniqueId(), args.getProcess().getName(), args.getTokenType().getName());
			DecimalFormat df = new DecimalFormat("0.00");
			trace(df.format(args.getModel().getExecutive().getCurrentTime()) + ": " + msg);
		}

		public void onTokenLocationChanged(Token source, Symbol before, Symbol after) {
			// A location change with no previous symbol prints nothing; only moves between two
			// symbols are traced.
			if (before != null) {
				// Here {3} is the token type name, and {1} and {2} are the names of the previous
				// and new symbols.
				String msg = MessageFormat.format("Token \"{0}\" ({3}) moved from \"{1}\" to \"{2}\"", source
						.getUniqueId(), before == null ? "Created State" : before.getName(), after.getName(), source
						.getTokenType().getName());
				DecimalFormat df = new DecimalFormat("0.00");
				trace(df.format(source.getModel().getExecutive().getCurrentTime()) + ": " + msg);
			}
		}

	}

}
