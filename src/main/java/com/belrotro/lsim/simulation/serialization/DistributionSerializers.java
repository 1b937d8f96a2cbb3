/*
 * Converts simulation sample distributions to and from XML. Each nested handler's write emits one
 * SAX element whose attributes carry the distribution's runtime class, the qualified name of its
 * linked element and its numeric parameters. Its readFunction rebuilds the distribution from a
 * parsed DataElement. The user-defined kinds also nest an entries element listing value/weight
 * pairs. Readers attach the model at once but postpone linking the distribution to its element:
 * they queue a SampleDistributionPostLoadCommand, whose execute looks the stored name up among the
 * model's elements. Writers clear and refill the caller's AttributesImpl, so its earlier contents
 * are not kept.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.random.BetaDistribution;
import com.belrotro.lsim.simulation.random.BinomialDistribution;
import com.belrotro.lsim.simulation.random.ErLangDistribution;
import com.belrotro.lsim.simulation.random.GammaDistribution;
import com.belrotro.lsim.simulation.random.LogNormalDistribution;
import com.belrotro.lsim.simulation.random.NegExpDistribution;
import com.belrotro.lsim.simulation.random.NormalDistribution;
import com.belrotro.lsim.simulation.random.PoissonDistribution;
import com.belrotro.lsim.simulation.random.RandomDistribution;
import com.belrotro.lsim.simulation.random.SampleDistribution;
import com.belrotro.lsim.simulation.random.TriangularDistribution;
import com.belrotro.lsim.simulation.random.TruncatedNormalDistribution;
import com.belrotro.lsim.simulation.random.UniformDistribution;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleContinuous;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleDiscrete;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleEntry;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerContinuous;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerDiscrete;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerEntry;
import com.belrotro.lsim.simulation.random.WeibullDistribution;
import com.belrotro.lsim.simulation.scripting.IFunction;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Various sample distributions writers/readers combination
 * 
 *
 */
class DistributionSerializers {
	
	/**
	 * Appends the two attributes every writer emits first, so each distribution element starts
	 * with type and element before any parameters. It only adds attributes; clearing the buffer
	 * beforehand is the caller's job.
	 */
	private static void addDistributionAttributes(SampleDistribution d, AttributesImpl attributes) {
		// The runtime class is recorded, so a subclass instance is written under its own class
		// name rather than the handler's declared type. None of the readers in this class read
		// this attribute back.
		attributes.addAttribute("", "", "type", "CDATA", d.getClass().getName());
		// A distribution with no linked element is written with an empty string rather than
		// leaving the attribute out, so the key is always present. That empty string is what the
		// post-load lookup later receives as the element name.
		attributes.addAttribute("", "", "element", "CDATA", d.getElement() != null ? d.getElement().getFullyQualifiedName() : "");
	}
	
	
	/**
	 * Saves a UserDistributionDoubleContinuous as an element holding an entries list, with one
	 * empty entry element per value/weight pair. Apart from the tag and the class it builds, it
	 * matches the discrete double handler, so a format change must be made in both.
	 */
	static class UserDistributionDoubleContinuousHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			// The cast throws ClassCastException if this handler is given a function of another
			// type.
			UserDistributionDoubleContinuous d = (UserDistributionDoubleContinuous)f;
			// The attribute buffer is shared with the caller and across nested elements. Clearing
			// it first keeps leftovers from a previous element out of this one.
			atts.clear();
			addDistributionAttributes(d, atts);
			contentHandler.startElement("", "", "userDistributionDoubleContinuous", atts);
			{
				// Cleared again because startElement has just taken the type and element
				// attributes. Without this the entries wrapper would repeat them.
				atts.clear();
				contentHandler.startElement("", "", "entries", atts);
				// Entries are written in index order 0 to size-1, and the reader adds them back in
				// document order, so list positions survive a save and reload. A distribution with
				// no entries still produces an empty entries element.
				for (int i = 0; i < d.size(); i++) {
					UserDistributionDoubleEntry e = d.get(i);
					// AttributesImpl.addAttribute appends rather than replaces, so this per-entry
					// clear is what limits each entry to two attributes. Without it, the second
					// entry would carry four.
					atts.clear();
					// Double.toString gives a decimal that parses back to the identical double, so
					// values reload exactly. Example: value 2.5 and weight 0.25 produce <entry
					// value="2.5" weight="0.25"/>.
					atts.addAttribute("", "", "value", "CDATA", Double.toString(e.getValue()));
					atts.addAttribute("", "", "weight", "CDATA", Double.toString(e.getWeight()));
					contentHandler.startElement("", "", "entry", atts);
					contentHandler.endElement("", "", "entry");
				}					
				contentHandler.endElement("", "", "entries");
			}
			contentHandler.endElement("", "", "userDistributionDoubleContinuous");
		}

		/**
		 * Rebuilds the distribution from the parsed DataElement, sets the model right away and
		 * leaves the element link for later. The commands list belongs to the caller; this method
		 * only appends one command to it.
		 */
		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {
			// The element name is taken now but resolved only when the queued command runs.
			String element = (String)de.getAttributes().get("element");
			// The null first argument is how every reader in this class constructs distributions;
			// the model is supplied on the next line instead.
			UserDistributionDoubleContinuous d = new UserDistributionDoubleContinuous(null);
			d.setModel(model);
			{
				// Only the entries child is read. Its child elements are taken in document order,
				// and each is cast to DataElement and expected to carry value and weight
				// attributes.
				ArrayList l = de.find("entries").getDataElements();
				for (int i = 0; i < l.size(); i++) {
					DataElement e = (DataElement)l.get(i);
					// Double.parseDouble throws NumberFormatException on malformed text and
					// NullPointerException on null, so one damaged entry aborts the whole read.
					double v = Double.parseDouble((String)e.getAttributes().get("value"));
					double w = Double.parseDouble((String)e.getAttributes().get("weight"));
					d.add(new UserDistributionDoubleEntry(v, w));
				}
			}
			// The element link is deferred. The command keeps the name and resolves it only when
			// the caller executes its commands, so the distribution returned here has no element
			// set by this method.
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	
	/**
	 * Same layout as the continuous double handler but under the tag
	 * userDistributionDoubleDiscrete. The reader builds a UserDistributionDoubleDiscrete, so the
	 * tag and the class must stay paired.
	 */
	static class UserDistributionDoubleDiscreteHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			UserDistributionDoubleDiscrete d = (UserDistributionDoubleDiscrete)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			contentHandler.startElement("", "", "userDistributionDoubleDiscrete", atts);
			{
				atts.clear();
				contentHandler.startElement("", "", "entries", atts);
				for (int i = 0; i < d.size(); i++) {
					UserDistributionDoubleEntry e = d.get(i);
					atts.clear();
					atts.addAttribute("", "", "value", "CDATA", Double.toString(e.getValue()));
					atts.addAttribute("", "", "weight", "CDATA", Double.toString(e.getWeight()));
					contentHandler.startElement("", "", "entry", atts);
					contentHandler.endElement("", "", "entry");
				}					
				contentHandler.endElement("", "", "entries");
			}
			contentHandler.endElement("", "", "userDistributionDoubleDiscrete");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {
			String element = (String)de.getAttributes().get("element");
			UserDistributionDoubleDiscrete d = new UserDistributionDoubleDiscrete(null);
			d.setModel(model);
			{
				ArrayList l = de.find("entries").getDataElements();
				for (int i = 0; i < l.size(); i++) {
					DataElement e = (DataElement)l.get(i);
					double v = Double.parseDouble((String)e.getAttributes().get("value"));
					double w = Double.parseDouble((String)e.getAttributes().get("weight"));
					d.add(new UserDistributionDoubleEntry(v, w));
				}
			}
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	
	/**
	 * Integer-valued variant: entry values are longs while weights stay doubles. Otherwise it
	 * writes the same entries and entry structure as the double handlers.
	 */
	static class UserDistributionIntegerContinuousHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			UserDistributionIntegerContinuous d = (UserDistributionIntegerContinuous)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			contentHandler.startElement("", "", "userDistributionIntegerContinuous", atts);
			{
				atts.clear();
				contentHandler.startElement("", "", "entries", atts);
				for (int i = 0; i < d.size(); i++) {
					UserDistributionIntegerEntry e = d.get(i);
					atts.clear();
					// Long.toString writes plain digits. Example: value 7 with weight 0.5 becomes
					// value="7" weight="0.5".
					atts.addAttribute("", "", "value", "CDATA", Long.toString(e.getValue()));
					atts.addAttribute("", "", "weight", "CDATA", Double.toString(e.getWeight()));
					contentHandler.startElement("", "", "entry", atts);
					contentHandler.endElement("", "", "entry");
				}					
				contentHandler.endElement("", "", "entries");
			}
			contentHandler.endElement("", "", "userDistributionIntegerContinuous");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {
			String element = (String)de.getAttributes().get("element");
			UserDistributionIntegerContinuous d = new UserDistributionIntegerContinuous(null);
			d.setModel(model);
			{
				ArrayList l = de.find("entries").getDataElements();
				for (int i = 0; i < l.size(); i++) {
					DataElement e = (DataElement)l.get(i);
					// Long.parseLong accepts only integer text, so a value stored as "7.0" throws
					// NumberFormatException. Unlike Double.parseDouble, it throws
					// NumberFormatException rather than NullPointerException for a null argument.
					long v = Long.parseLong((String)e.getAttributes().get("value"));
					double w = Double.parseDouble((String)e.getAttributes().get("weight"));
					d.add(new UserDistributionIntegerEntry(v, w));
				}
			}
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	
	/**
	 * Integer discrete counterpart: same layout as the continuous integer handler, under the tag
	 * userDistributionIntegerDiscrete.
	 */
	static class UserDistributionIntegerDiscreteHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			UserDistributionIntegerDiscrete d = (UserDistributionIntegerDiscrete)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			contentHandler.startElement("", "", "userDistributionIntegerDiscrete", atts);
			{
				atts.clear();
				contentHandler.startElement("", "", "entries", atts);
				for (int i = 0; i < d.size(); i++) {
					UserDistributionIntegerEntry e = d.get(i);
					atts.clear();
					atts.addAttribute("", "", "value", "CDATA", Long.toString(e.getValue()));
					atts.addAttribute("", "", "weight", "CDATA", Double.toString(e.getWeight()));
					contentHandler.startElement("", "", "entry", atts);
					contentHandler.endElement("", "", "entry");
				}					
				contentHandler.endElement("", "", "entries");
			}
			contentHandler.endElement("", "", "userDistributionIntegerDiscrete");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {
			String element = (String)de.getAttributes().get("element");
			UserDistributionIntegerDiscrete d = new UserDistributionIntegerDiscrete(null);
			d.setModel(model);
			{
				ArrayList l = de.find("entries").getDataElements();
				for (int i = 0; i < l.size(); i++) {
					DataElement e = (DataElement)l.get(i);
					// Same parsing rules as the continuous integer reader: integer text only,
					// within long range.
					long v = Long.parseLong((String)e.getAttributes().get("value"));
					double w = Double.parseDouble((String)e.getAttributes().get("weight"));
					d.add(new UserDistributionIntegerEntry(v, w));
				}
			}
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * The parameter-based handlers from here on each write a single empty element whose attributes
	 * hold every parameter, with no child elements.
	 */
	static class WeibullDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			WeibullDistribution d = (WeibullDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			// Parameters are added after the common attributes in the same buffer. Example: shape
			// 2.0 and scale 1.5 with no linked element give weibullDistribution with type set to
			// the class name, element="", shape="2.0" and scale="1.5".
			atts.addAttribute("", "", "shape", "CDATA", Double.toString(d.getShape()));
			atts.addAttribute("", "", "scale", "CDATA", Double.toString(d.getScale()));
			contentHandler.startElement("", "", "weibullDistribution", atts);
			contentHandler.endElement("", "", "weibullDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			// Attributes are looked up by name, so the order they were written in does not matter
			// when reading.
			double shape = Double.parseDouble((String)de.getAttributes().get("shape"));
			double scale = Double.parseDouble((String)de.getAttributes().get("scale"));
			String element = (String)de.getAttributes().get("element");
			WeibullDistribution d = new WeibullDistribution(null, shape, scale);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Stores a UniformDistribution as its min and max bounds.
	 */
	static class UniformDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			UniformDistribution d = (UniformDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			// Both bounds are written exactly as the distribution holds them. Nothing here checks
			// that min is not above max, so whatever was held is saved and reloaded unchanged.
			atts.addAttribute("", "", "min", "CDATA", Double.toString(d.getMin()));
			atts.addAttribute("", "", "max", "CDATA", Double.toString(d.getMax()));
			contentHandler.startElement("", "", "uniformDistribution", atts);
			contentHandler.endElement("", "", "uniformDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double min = Double.parseDouble((String)de.getAttributes().get("min"));
			double max = Double.parseDouble((String)de.getAttributes().get("max"));
			String element = (String)de.getAttributes().get("element");
			UniformDistribution d = new UniformDistribution(null, min, max);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}
	
	/**
	 * Writes mean, stdDev, min and max as four double attributes, with the common attributes
	 * first.
	 */
	static class TruncatedNormalDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			TruncatedNormalDistribution d = (TruncatedNormalDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "mean", "CDATA", Double.toString(d.getMean()));
			atts.addAttribute("", "", "stdDev", "CDATA", Double.toString(d.getStdDev()));
			atts.addAttribute("", "", "min", "CDATA", Double.toString(d.getMin()));
			atts.addAttribute("", "", "max", "CDATA", Double.toString(d.getMax()));
			contentHandler.startElement("", "", "truncatedNormalDistribution", atts);
			contentHandler.endElement("", "", "truncatedNormalDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double mean = Double.parseDouble((String)de.getAttributes().get("mean"));
			double stdDev = Double.parseDouble((String)de.getAttributes().get("stdDev"));
			double min = Double.parseDouble((String)de.getAttributes().get("min"));
			double max = Double.parseDouble((String)de.getAttributes().get("max"));
			String element = (String)de.getAttributes().get("element");
			// Constructor arguments go in the order mean, stdDev, min, max. All four are doubles,
			// so swapping two here would compile and silently reload different values.
			TruncatedNormalDistribution d = new TruncatedNormalDistribution(null, mean, stdDev, min, max);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}
	
	/**
	 * Stores min, mostLikely and max, in that attribute order.
	 */
	static class TriangularDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			TriangularDistribution d = (TriangularDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "min", "CDATA", Double.toString(d.getMin()));
			atts.addAttribute("", "", "mostLikely", "CDATA", Double.toString(d.getMostLikely()));
			atts.addAttribute("", "", "max", "CDATA", Double.toString(d.getMax()));
			contentHandler.startElement("", "", "triangularDistribution", atts);
			contentHandler.endElement("", "", "triangularDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double min = Double.parseDouble((String)de.getAttributes().get("min"));
			double mostLikely = Double.parseDouble((String)de.getAttributes().get("mostLikely"));
			double max = Double.parseDouble((String)de.getAttributes().get("max"));
			String element = (String)de.getAttributes().get("element");
			// The argument order min, mostLikely, max must match the constructor's; since all
			// three are doubles, a mix-up would not be caught at compile time.
			TriangularDistribution d = new TriangularDistribution(null, min, mostLikely, max);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}
	
	/**
	 * RandomDistribution is written with no parameters, so its element holds only the type and
	 * element attributes.
	 */
	static class RandomDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			RandomDistribution d = (RandomDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			contentHandler.startElement("", "", "randomDistribution", atts);
			contentHandler.endElement("", "", "randomDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			String element = (String)de.getAttributes().get("element");
			// Only the model and the deferred element link need restoring, because no parameters
			// were saved.
			RandomDistribution d = new RandomDistribution(null);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}
	
	/**
	 * A single mean parameter is saved, written and parsed as a double.
	 */
	static class PoissonDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			PoissonDistribution d = (PoissonDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "mean", "CDATA", Double.toString(d.getMean()));
			contentHandler.startElement("", "", "poissonDistribution", atts);
			contentHandler.endElement("", "", "poissonDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double mean = Double.parseDouble((String)de.getAttributes().get("mean"));
			String element = (String)de.getAttributes().get("element");
			PoissonDistribution d = new PoissonDistribution(null, mean);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}
	
	/**
	 * Mean and stdDev are written in that order; the reader takes both by name.
	 */
	static class NormalDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			NormalDistribution d = (NormalDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "mean", "CDATA", Double.toString(d.getMean()));
			atts.addAttribute("", "", "stdDev", "CDATA", Double.toString(d.getStdDev()));
			contentHandler.startElement("", "", "normalDistribution", atts);
			contentHandler.endElement("", "", "normalDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double mean = Double.parseDouble((String)de.getAttributes().get("mean"));
			double stdDev = Double.parseDouble((String)de.getAttributes().get("stdDev"));
			String element = (String)de.getAttributes().get("element");
			NormalDistribution d = new NormalDistribution(null, mean, stdDev);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Same single-mean layout as the Poisson handler, under the tag negExpDistribution.
	 */
	static class NegExpDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			NegExpDistribution d = (NegExpDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "mean", "CDATA", Double.toString(d.getMean()));
			contentHandler.startElement("", "", "negExpDistribution", atts);
			contentHandler.endElement("", "", "negExpDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double mean = Double.parseDouble((String)de.getAttributes().get("mean"));
			String element = (String)de.getAttributes().get("element");
			NegExpDistribution d = new NegExpDistribution(null, mean);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Uses the same mean and stdDev attributes as the normal handler; only the tag and the class
	 * built on reading differ.
	 */
	static class LogNormalDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			LogNormalDistribution d = (LogNormalDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "mean", "CDATA", Double.toString(d.getMean()));
			atts.addAttribute("", "", "stdDev", "CDATA", Double.toString(d.getStdDev()));
			contentHandler.startElement("", "", "logNormalDistribution", atts);
			contentHandler.endElement("", "", "logNormalDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double mean = Double.parseDouble((String)de.getAttributes().get("mean"));
			double stdDev = Double.parseDouble((String)de.getAttributes().get("stdDev"));
			String element = (String)de.getAttributes().get("element");
			LogNormalDistribution d = new LogNormalDistribution(null, mean, stdDev);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Uses the shape and scale attributes, the same layout as the Weibull handler.
	 */
	static class GammaDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			GammaDistribution d = (GammaDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "shape", "CDATA", Double.toString(d.getShape()));
			atts.addAttribute("", "", "scale", "CDATA", Double.toString(d.getScale()));
			contentHandler.startElement("", "", "gammaDistribution", atts);
			contentHandler.endElement("", "", "gammaDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double shape = Double.parseDouble((String)de.getAttributes().get("shape"));
			double scale = Double.parseDouble((String)de.getAttributes().get("scale"));
			String element = (String)de.getAttributes().get("element");
			GammaDistribution d = new GammaDistribution(null, shape, scale);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Mixes a double mean with an integer k.
	 */
	static class ErLangDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			ErLangDistribution d = (ErLangDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "mean", "CDATA", Double.toString(d.getMean()));
			// k is written with Integer.toString. Example: k 3 with mean 4.0 gives mean="4.0"
			// k="3".
			atts.addAttribute("", "", "k", "CDATA", Integer.toString(d.getK()));
			contentHandler.startElement("", "", "erLangDistribution", atts);
			contentHandler.endElement("", "", "erLangDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double mean = Double.parseDouble((String)de.getAttributes().get("mean"));
			// Integer.parseInt rejects decimal text such as "3.0" and values outside int range,
			// throwing NumberFormatException.
			int k = Integer.parseInt((String)de.getAttributes().get("k"));
			String element = (String)de.getAttributes().get("element");
			ErLangDistribution d = new ErLangDistribution(null, mean, k);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Saves the success probability as a double and the trial count as an int.
	 */
	static class BinomialDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			BinomialDistribution d = (BinomialDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "probabilitySuccess", "CDATA", Double.toString(d.getProbabilitySuccess()));
			atts.addAttribute("", "", "trials", "CDATA", Integer.toString(d.getTrials()));
			contentHandler.startElement("", "", "binomialDistribution", atts);
			contentHandler.endElement("", "", "binomialDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double probabilitySuccess = Double.parseDouble((String)de.getAttributes().get("probabilitySuccess"));
			// trials must be integer text within int range; otherwise Integer.parseInt throws
			// NumberFormatException.
			int trials = Integer.parseInt((String)de.getAttributes().get("trials"));
			String element = (String)de.getAttributes().get("element");
			BinomialDistribution d = new BinomialDistribution(null, probabilitySuccess, trials);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}

	/**
	 * Stores the two values from getShape and getScale under the attribute names shape and scale,
	 * read back in the same constructor order.
	 */
	static class BetaDistributionHandler implements FunctionWriter, FunctionReader {
		@Override
		public void write(ContentHandler contentHandler, Model model, IFunction f,
				AttributesImpl atts) throws SAXException {
			BetaDistribution d = (BetaDistribution)f;
			atts.clear();
			addDistributionAttributes(d, atts);
			atts.addAttribute("", "", "shape", "CDATA", Double.toString(d.getShape()));
			atts.addAttribute("", "", "scale", "CDATA", Double.toString(d.getScale()));
			contentHandler.startElement("", "", "betaDistribution", atts);
			contentHandler.endElement("", "", "betaDistribution");
		}

		@Override
		public IFunction readFunction(Model model, DataElement de,
				ArrayList commands) {				
			double shape = Double.parseDouble((String)de.getAttributes().get("shape"));
			double scale = Double.parseDouble((String)de.getAttributes().get("scale"));
			String element = (String)de.getAttributes().get("element");
			BetaDistribution d = new BetaDistribution(null, shape, scale);
			d.setModel(model);
			commands.add(new SampleDistributionPostLoadCommand(model, de, d, element));
			return d;
		}		
	}
	
	
	
	
	
	/**
	 * Queued by every reader to set the distribution's element after parsing. It holds the model,
	 * the distribution and the name until the caller runs it.
	 */
	private static class SampleDistributionPostLoadCommand extends PostLoadCommand {
		/**
		 * Model whose element collection is searched when the command executes.
		 */
		private Model model;
		/**
		 * The same instance readFunction returned, so setting its element here changes the object
		 * the caller already holds.
		 */
		private SampleDistribution d;
		/**
		 * Name from the element attribute; for a distribution saved with no element, this is the
		 * empty string.
		 */
		private String elementName;

		SampleDistributionPostLoadCommand(Model model, DataElement de, SampleDistribution d, String elementName) {
			// Passes null and the DataElement to PostLoadCommand; how the base class uses them is
			// defined there.
			super(null, de);
			this.model = model;
			this.d = d;
			this.elementName = elementName;
		}

		@Override
		public void execute() throws NameAlreadyExistException {
			// The lookup sees the element collection as it stands when execute is called, so the
			// command should run once the named element is in the model. Whatever find returns
			// replaces the distribution's current element.
			d.setElement(model.getElements().find(elementName));
		}
	}

}
