/*
 * Builds a Model from an XML stream with SAX. Each start tag is matched by name, ignoring case, to
 * a constructor of the matching core type, and elements after a process tag are created in that
 * most recent process. References by name (flow ends, a user task's performer, a token type's
 * start element) are queued as PostLoadCommand objects and run in endDocument, after every element
 * has been created. A NameAlreadyExistException from any constructor or command aborts the parse,
 * wrapped in a SAXException.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ANDJoinJunction;
import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.MessageFlow;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ORJoinJunction;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.Performer;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ReceiveTask;
import com.belrotro.lsim.simulation.core.Risk;
import com.belrotro.lsim.simulation.core.SendTask;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.UserTask;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ModelXmlHandler extends DefaultHandler {

	/**
	 * Model given by the caller; it is filled in place and returned by loadModel.
	 */
	private Model model;
	/**
	 * Process that receives every element read after the latest process tag; null until the first
	 * one is read.
	 */
	private Process currentProcess;
	/**
	 * Commands queued during parsing and run in insertion order by endDocument.
	 */
	private Vector<PostLoadCommand> pendingCommands;

	protected ModelXmlHandler(Model model) {
		super();
		this.model = model;
		pendingCommands = new Vector<PostLoadCommand>();
	}

	protected Model loadModel(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Parsing calls startElement for each tag and endDocument at the end, so the model is
		// complete, pending commands included, when parse returns.
		factory.newSAXParser().parse(inputStream, this);

		return model;
	}

	@Override
	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
		// Any tag not listed here is ignored.
		try {

			/* process element created here */
			if (qName.equalsIgnoreCase("process")) { 
				// Replacing currentProcess means children are placed by document order, not by
				// nesting: any tag after a second process tag goes into that second process.
				currentProcess = createProcess(attrs);
			} else if (qName.equalsIgnoreCase("startEvent")) { 
				createStartEvent(attrs);
			} else if (qName.equalsIgnoreCase("endEvent")) { 
				createEndEvent(attrs);
			} else if (qName.equalsIgnoreCase("task")) { 
				createTask(attrs);
			} else if (qName.equalsIgnoreCase("risk")) { 
				createRisk(attrs);
			} else if (qName.equalsIgnoreCase("control")) { 
				createControl(attrs);
			} else if (qName.equalsIgnoreCase("andSplitJunction")) { 
				createAndSplitJunction(attrs);
			} else if (qName.equalsIgnoreCase("andJoinJunction")) { 
				createAndJoinJunction(attrs);
			} else if (qName.equalsIgnoreCase("orSplitJunction")) { 
				createOrSplitJunction(attrs);
			} else if (qName.equalsIgnoreCase("orJoinJunction")) { 
				createOrJoinJunction(attrs);
			} else if (qName.equalsIgnoreCase("xorSplitJunction")) { 
				createXorSplitJunction(attrs);
			} else if (qName.equalsIgnoreCase("xorJoinJunction")) { 
				createXorJoinJunction(attrs);
			} else if (qName.equalsIgnoreCase("receiveTask")) { 
				createReceiveTask(attrs);
			} else if (qName.equalsIgnoreCase("sendTask")) { 
				createSendTask(attrs);
			} else if (qName.equalsIgnoreCase("userTask")) { 
				createUserTask(attrs);
			} else if (qName.equalsIgnoreCase("performer")) { 
				createPerformer(attrs);
			} else if (qName.equalsIgnoreCase("sequenceFlow")) { 
				createSequenceFlow(attrs);
			} else if (qName.equalsIgnoreCase("messageFlow")) { 
				createMessageFlow(attrs);
			} else if (qName.equalsIgnoreCase("tokenType")) { 
				// A script compile failure while setting arrival expressions is logged and parsing
				// continues; the token type has already been constructed, but its start-element
				// command is never queued.
				try {
					createTokenType(attrs);
				} catch (ScriptCompileException ex) {
					//log exception!
					model.getLogger().traceException(ex);
				}
			}
		} catch (NameAlreadyExistException ex) {
			// Wrapping lets the checked name exception pass through the SAX callback signature and
			// stop the parse.
			throw new SAXException(ex);
		}

	}

	@Override
	public void endDocument() throws SAXException {
		// Runs after all start tags, so names used by the commands refer to elements that already
		// exist wherever they appear in the file; execution follows queue order.
		for (int i = 0; i < pendingCommands.size(); i++) {
			PostLoadCommand command = (PostLoadCommand) pendingCommands.elementAt(i);
			try {
				command.execute();
			} catch (NameAlreadyExistException ex) {
				throw new SAXException(ex);
			}
		}
	}

	private Process createProcess(Attributes attrs) throws NameAlreadyExistException {
		Process process = new Process(model, attrs.getValue("name"));
		return process;
	}
	
	private StartEvent createStartEvent(Attributes attrs) throws NameAlreadyExistException {
		// Event, task, risk, control and junction constructors all receive currentProcess, so each
		// of these tags lands in whichever process tag came last.
		StartEvent startEvent = new StartEvent(currentProcess, attrs.getValue("name"));
		return startEvent;
	}

	private EndEvent createEndEvent(Attributes attrs) throws NameAlreadyExistException {
		EndEvent endEvent = new EndEvent(currentProcess, attrs.getValue("name"));
		return endEvent;
	}
	
	private Task createTask(Attributes attrs) throws NameAlreadyExistException {
		Task task = new Task(currentProcess, attrs.getValue("name"));
		return task;
	}
	
	private Risk createRisk(Attributes attrs) throws NameAlreadyExistException {
		Risk risk = new Risk(currentProcess, attrs.getValue("name"));
		return risk;
	}
	
	private Control createControl(Attributes attrs) throws NameAlreadyExistException {
		Control control = new Control(currentProcess, attrs.getValue("name"));
		return control;
	}
	
	private ANDSplitJunction createAndSplitJunction(Attributes attrs) throws NameAlreadyExistException {
		ANDSplitJunction andSplitJunction = new ANDSplitJunction(currentProcess, attrs.getValue("name"));
		return andSplitJunction;
	}
	
	private ANDJoinJunction createAndJoinJunction(Attributes attrs) throws NameAlreadyExistException {
		ANDJoinJunction andJoinJunction = new ANDJoinJunction(currentProcess, attrs.getValue("name"));
		return andJoinJunction;
	}
	
	private ORSplitJunction createOrSplitJunction(Attributes attrs) throws NameAlreadyExistException {
		ORSplitJunction orSplitJunction = new ORSplitJunction(currentProcess, attrs.getValue("name"));
		return orSplitJunction;
	}
	
	private ORJoinJunction createOrJoinJunction(Attributes attrs) throws NameAlreadyExistException {
		ORJoinJunction orJoinJunction = new ORJoinJunction(currentProcess, attrs.getValue("name"));
		return orJoinJunction;
	}
	
	private XORSplitJunction createXorSplitJunction(Attributes attrs) throws NameAlreadyExistException {
		XORSplitJunction xorSplitJunction = new XORSplitJunction(currentProcess, attrs.getValue("name"));
		return xorSplitJunction;
	}
	
	private XORJoinJunction createXorJoinJunction(Attributes attrs) throws NameAlreadyExistException {
		XORJoinJunction xorJoinJunction = new XORJoinJunction(currentProcess, attrs.getValue("name"));
		return xorJoinJunction;
	}
	
	private ReceiveTask createReceiveTask(Attributes attrs) throws NameAlreadyExistException {
		ReceiveTask receiveTask = new ReceiveTask(currentProcess, attrs.getValue("name"));
		return receiveTask;
	}
	
	private SendTask createSendTask(Attributes attrs) throws NameAlreadyExistException {
		SendTask sendTask = new SendTask(currentProcess, attrs.getValue("name"));
		return sendTask;
	}
	
	private UserTask createUserTask(Attributes attrs) throws NameAlreadyExistException {
		// The user task is created now; its performer attribute is only recorded in a queued
		// post-load command, not resolved here.
		UserTask userTask = new UserTask(currentProcess, attrs.getValue("name"));
		// need to add performer
		pendingCommands.add(new NoOpPostLoadCommand(userTask, attrs.getValue("performer"), null));
		return userTask;
	}
	
	private Performer createPerformer(Attributes attrs) throws NumberFormatException, NameAlreadyExistException {
		// quantity must be an integer string; a missing or non-numeric value raises
		// NumberFormatException, which the catch in startElement does not handle, so it propagates
		// out of the parse.
		Performer performer = new Performer(currentProcess, attrs.getValue("name"), Integer.parseInt(attrs.getValue("quantity")));
		return performer;
	}
	
	private SequenceFlow createSequenceFlow(Attributes attrs) {
		// No flow exists yet, so null is returned; the command receives the current process and
		// the from and to names and is executed in endDocument.
		pendingCommands.add(new SequenceFlowCommand(null, currentProcess, attrs.getValue("name"), attrs.getValue("from"), attrs.getValue("to"), null, null));
		return null;
	}
	
	private MessageFlow createMessageFlow(Attributes attrs) {
		// Unlike sequence flows, the command receives the whole model, so its ends are searched
		// across all processes.
		pendingCommands.add(new MessageFlowCommand(null, model, attrs.getValue("name"), attrs.getValue("from"), attrs.getValue("to"),null));
		return null;
	}
	
	private TokenType createTokenType(Attributes attrs) throws ScriptCompileException, NameAlreadyExistException {
		// Arrival expressions come from the firstArrivalAt and interArrivalTime attributes; either
		// setExpression call may throw ScriptCompileException, which startElement handles.
		TokenType tokenType = new TokenType(currentProcess, attrs.getValue("name"));
		
		tokenType.getFirstArrivalAt().setExpression(attrs.getValue("firstArrivalAt"));
		
		// The "interArrivalTime" value is set on getInterArrivalTime(), separately from the
		// "firstArrivalAt" one.
		tokenType.getInterArrivalTime().setExpression(attrs.getValue("interArrivalTime"));
		
		// need to add starting element
		pendingCommands.add(new TokenTypeCommand(tokenType, attrs.getValue("startElement"), null));
		
		return tokenType;
	}


}
