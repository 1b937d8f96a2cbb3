/*
 * Streams EventLog elements from an XML file with StAX, turning each into an InitializationEvent
 * on every call to read; read returns null once the document is exhausted. The file name is
 * resolved against the MODEL_PATH directory when that directory exists. Each EventLog must carry
 * time, tokenIdentifier and elementRef attributes, while its nested Resources and Attributes
 * blocks fill the event's resource names and attributes. close releases both the stream reader and
 * the file stream.
 */
package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Class for reading initialization data from an XML input file.  
 * 
 */
public class XmlInitializationReader implements InitializationReader {

	private Model model;
	private XMLStreamReader xmlReader; 
	private FileInputStream fileStream;
	private int eventCount;
		
	/**
	 * XML setup errors become ModelInitializationException, while a missing file surfaces as
	 * FileNotFoundException to the caller.
	 */
	XmlInitializationReader(Model model, String fileName)
		throws FileNotFoundException {

			try {
			this.model = model;
			
			 XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			 // Disallow DTDs and external entities in the initialization file
			 xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			 xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			 // The prefix already ends in a separator or is empty, so an empty prefix leaves
			 // fileName relative to the working directory.
			 fileStream = new FileInputStream(getModelPath() + fileName);
			 xmlReader = xmlInputFactory.createXMLStreamReader(fileStream);
			} catch (XMLStreamException e) {
			 	throw new ModelInitializationException("Error in creating the XmlInitializationReader.");
			}
			
			this.eventCount = 0;
	}

	/**
	 * Returns MODEL_PATH with a trailing separator added, for example "/models" becomes
	 * "/models/", but only when that path exists; otherwise, or when the existence check throws
	 * SecurityException, it returns "".
	 */
	private String getModelPath() {
		String modelPath = "";
		String path = System.getenv("MODEL_PATH");

		if (path != null) {
			try {
				if (new File(path).exists()) {
					if (!path.endsWith(Character.toString(File.separatorChar)))
						path = path + File.separatorChar;
					modelPath = path;
				}
			}
			catch(SecurityException ex){}
		}
		return modelPath;
	}
			
	@Override
	public InitializationEvent read() {
		InitializationEvent event = null;
		
		try {
			// Stream errors are rethrown unchecked as ModelInitializationException carrying the
			// parser's message.
			event = readNextEvent(this.xmlReader);
		} catch (XMLStreamException e) {
		
			throw new ModelInitializationException(e.getMessage());
		}
		
		return event;
	}
	
	
	private InitializationEvent readNextEvent(XMLStreamReader xmlStreamReader)
		throws XMLStreamException {
		
		InitializationEvent result = null;

		// Skips all events other than an EventLog start tag; once hasNext is false the result
		// stays null, which marks the end for read.
		while (result == null && xmlStreamReader.hasNext()) { 
			xmlStreamReader.next(); 

			if (xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
				if (xmlStreamReader.getLocalName().equals("EventLog")) {
					// eventCount is the number of EventLog elements seen so far, and it is the
					// number reported in the missing-attribute messages.
					this.eventCount++;
					result = readEventLog(xmlStreamReader);					
				}
			}
		} 	
		return result;
	}


	private InitializationEvent readEventLog(XMLStreamReader xmlStreamReader)
		throws XMLStreamException {
			
		InitializationEvent event;
		String time;
		String tokenIdentifier;
		String elementRef;
		
		// These read from the xmlReader field, the same reader passed in, while it still sits on
		// the EventLog start tag, so they must run before next moves on.
		time = readTimeAttribute();
		tokenIdentifier = readTokenIdentifierAttribute();
		elementRef = readElementRefAttribute();
		event = new InitializationEvent(time, tokenIdentifier, elementRef);
		
		boolean endElement = false;
	    // Consumes children up to the EventLog end tag; start tags other than Resources and
	    // Attributes are ignored.
	    while(!endElement && xmlStreamReader.hasNext()) {
	            xmlStreamReader.next();
				if (xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
					if(xmlStreamReader.getLocalName().equals("Resources")) {
						event.setResources(readResources(xmlStreamReader));
					} else if (xmlStreamReader.getLocalName().equals("Attributes")) {
						event.setAttributes(readAttributes(xmlStreamReader));
					}
				} else if (xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
					endElement = xmlStreamReader.getLocalName().equals("EventLog");
				}
	    }

		return event;
	}
	
	private String readTimeAttribute() {
		// A null namespace URI makes StAX match the attribute by local name without checking its
		// namespace.
		String value = xmlReader.getAttributeValue((String)null, "time");
		
		if (value == null) {
			String msgTemplate =
				"Initialization File: Unable to parse a Time value from the initialization file. Line number: {0}.";
				
			String msg =
				java.text.MessageFormat.format(
					msgTemplate,
					new Object[] { Integer.valueOf(this.eventCount) } );
					
			throw new ModelInitializationException(msg);
		}
		
		return value;
	}

	private String readTokenIdentifierAttribute() {
		String value =
			xmlReader.getAttributeValue((String)null, "tokenIdentifier");
		
		if (value == null) {
			String msgTemplate =
				"Initialization File: Unable to parse a Token Identifier value from the initialization file. Line number: {0}.";
				
			String msg =
				java.text.MessageFormat.format(
					msgTemplate,
					new Object[] { Integer.valueOf(this.eventCount) } );
					
			throw new ModelInitializationException(msg);
		}
		
		return value;
	}

	private String readElementRefAttribute() {
		String value =
			xmlReader.getAttributeValue((String)null, "elementRef");
		
		if (value == null) {
			String msgTemplate =
				"Initialization File: Unable to parse an Element Name value from the initialization file. Line number: {0}.";
				
			String msg =
				java.text.MessageFormat.format(
					msgTemplate,
					new Object[] { Integer.valueOf(this.eventCount) } );
					
			throw new ModelInitializationException(msg);
		}		
		return value;
	}
	
	private ArrayList readResources(XMLStreamReader xmlStreamReader) throws XMLStreamException {
		// There may be mulitple resources listed, but we only support one resource per initialization point.
		ArrayList result = new ArrayList();
		
		boolean endElement = false;
		while(!endElement && xmlStreamReader.hasNext()) {
		    xmlStreamReader.next();
			if (xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
				if (xmlStreamReader.getLocalName().equals("Resource")) {
					// Names are kept in document order; a Resource without a name attribute adds
					// null.
					result.add(xmlStreamReader.getAttributeValue((String)null, "name"));
				}
				
			} else if (xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
				endElement = xmlStreamReader.getLocalName().equals("Resources");
			}						
		}
				
		return result;
	}
	
	private ArrayList readAttributes(XMLStreamReader xmlStreamReader) throws XMLStreamException  {
		Attribute attr;
		String id;
		String type;
		String value;
		ArrayList result = new ArrayList();
		
		boolean endElement = false;
		while(!endElement && xmlStreamReader.hasNext()) {
		    xmlStreamReader.next();
			if (xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
				if (xmlStreamReader.getLocalName().equals("Attribute")) {
		
					id = xmlStreamReader.getAttributeValue((String)null, "id");
					type = xmlStreamReader.getAttributeValue((String)null, "type");
					value = xmlStreamReader.getAttributeValue((String)null, "value");
			
					// An Attribute missing any of id, type or value is dropped silently; each kept
					// one is created with type code 2 and its raw string value.
					if (id != null && type != null && value != null) {
						attr = null;
						if (type == "String")
							attr = Attribute.create(model, id, 2);
						else
							attr = Attribute.create(model, id, 2);
						
						if (attr != null) {
							attr.setValue(value);
							result.add(attr);
						}
					}
				}
			} else if (xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
				// Ends at the Attributes end tag, leaving the reader there for readEventLog to
				// continue.
				endElement = xmlStreamReader.getLocalName().equals("Attributes");
			}						
		}

		return result;
	}
	
	@Override
	public void close() {
		// The StAX reader is closed first, since closing it does not close the underlying input
		// stream, which is closed separately below.
		if (xmlReader != null) {
			try {
				xmlReader.close();
			} catch (XMLStreamException e) {
			 	throw new ModelInitializationException("Error in closing the XmlInitializationReader.");
			}
		}
		if (fileStream != null) {
			try {
				fileStream.close();
			} catch (IOException e) {
			 	throw new ModelInitializationException("Error in closing the XmlInitializationReader stream.");
			}
		}
	}
}
