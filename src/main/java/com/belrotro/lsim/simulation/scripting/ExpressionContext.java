package com.belrotro.lsim.simulation.scripting;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.random.INumberStream;

/**
 * The surroundings an expression or statement is evaluated in: the model, the element that owns
 * the expression, the token being processed and the random number stream to draw from.
 */
public class ExpressionContext {
	private Model model;
	private Element element;
	private Token token;
	private INumberStream stream;

	public ExpressionContext() {
	}

	public ExpressionContext(Model model, Element element, Token token, INumberStream stream) {
		this.model = model;
		this.element = element;
		this.token = token;
		this.stream = stream;
	}

	/** The model; falls back to the element's model when none was set. */
	public Model getModel() {
		// An explicitly set model wins; the element's model is not stored, so it is read afresh on
		// each call.
		return (model == null && element != null) ? element.getModel() : model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	/** The stream to draw from; one is taken from the model the first time it is needed. */
	public INumberStream getStream() {
		// With no model this returns null; once created, the stream is kept, so draws through this
		// context continue it.
		if (stream == null && getModel() != null) {
			stream = getModel().createRandomNumberStream();
		}
		return stream;
	}

	public void setStream(INumberStream stream) {
		this.stream = stream;
	}
}
