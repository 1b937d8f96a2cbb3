/*
 * Maps BPSim element names to reader classes in two static tables that are filled once when the
 * class loads, and creates a new reader instance on every lookup. getReader serves parameter
 * groups and single parameters as IReader, while getDistributionReader serves distributions, typed
 * value parameters and ResultRequest as CodeExpressionProvider. Keys are matched exactly and
 * case-sensitively by the Hashtable, so each name has to be spelled just as it is registered. An
 * unknown name, or a class that cannot be instantiated, yields null, and callers are left to test
 * for that.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ConditionReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ControlParametersReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.FixedCostReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.InterTriggerTimerReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.InterruptibleReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PriorityParametersReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PriorityReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ProbabilityReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ProcessingTimeReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.QuantityReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.QueueTimeReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ReworkTimeReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ResultRequestReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.SelectionReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.SetupTimeReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.TimeParametersReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.TransferTimeReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.TriggerCountReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.UnitCostReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ValidationTimeReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.WaitTimeReader;

import java.util.Hashtable;

/**
 * Holds a registry of BPSim parameter readers.
 */
public final class ParameterReaderRegistry {

  /**
   * Element name to a Class whose instances are cast to IReader on lookup. The table is static, so
   * every caller shares it, and Hashtable synchronizes each single get or put.
   */
  private static Hashtable readerClasses = new Hashtable();
  /**
   * Element name to a Class whose instances are cast to CodeExpressionProvider. Because
   * ResultRequest is registered here, it resolves only through getDistributionReader and never
   * through getReader.
   */
  private static Hashtable distributionReaderClasses = new Hashtable();
  
  static {
    // Initialise the reader registry with readers for standard BPSim elements.
    readerClasses.put("TimeParameters", TimeParametersReader.class);
    readerClasses.put("ControlParameters", ControlParametersReader.class);
    readerClasses.put("PropertyParameters", PropertyParametersReader.class);
    readerClasses.put("CostParameters", CostParametersReader.class);
    readerClasses.put("TransferTime", TransferTimeReader.class);
    readerClasses.put("QueueTime", QueueTimeReader.class);
    readerClasses.put("WaitTime", WaitTimeReader.class);
    // The key is "SetUpTime" with a capital U, so an element named "SetupTime" finds no reader
    // here.
    readerClasses.put("SetUpTime", SetupTimeReader.class);
    readerClasses.put("ValidationTime", ValidationTimeReader.class);
    readerClasses.put("ReworkTime", ReworkTimeReader.class);
    readerClasses.put("ProcessingTime", ProcessingTimeReader.class);
    readerClasses.put("Probability", ProbabilityReader.class);
    readerClasses.put("InterTriggerTimer", InterTriggerTimerReader.class);
    readerClasses.put("ResourceParameters", ResourceParametersReader.class);
    readerClasses.put("Quantity", QuantityReader.class);
    readerClasses.put("Selection", SelectionReader.class);
    readerClasses.put("PriorityParameters", PriorityParametersReader.class);
    readerClasses.put("Priority", PriorityReader.class);
    readerClasses.put("Interruptible", InterruptibleReader.class);
    readerClasses.put("VendorExtension", VendorExtensionReader.class);
    readerClasses.put("TriggerCount", TriggerCountReader.class);
    readerClasses.put("Condition", ConditionReader.class);
    readerClasses.put("Property", PropertyReader.class);
    readerClasses.put("UnitCost", UnitCostReader.class);
    readerClasses.put("FixedCost", FixedCostReader.class);
    
    // Distribution readers
    
    // Random distributions readers
    distributionReaderClasses.put("RandomDistribution", RandomDistributionReader.class);
    distributionReaderClasses.put("TriangularDistribution", TriangularDistributionReader.class);
    distributionReaderClasses.put("TruncatedNormalDistribution", TruncatedNormalDistributionReader.class);
    distributionReaderClasses.put("UniformDistribution", UniformDistributionReader.class);
    distributionReaderClasses.put("WeibullDistribution", WeibullDistributionReader.class);
    // The key is matched as spelled, "ErLangDistribution", so only that exact element name
    // resolves to ErLangDistributionReader.
    distributionReaderClasses.put("ErLangDistribution", ErLangDistributionReader.class);
    distributionReaderClasses.put("BetaDistribution", BetaDistributionReader.class);
    distributionReaderClasses.put("BinomialDistribution", BinomialDistributionReader.class);
    distributionReaderClasses.put("GammaDistribution", GammaDistributionReader.class);
    distributionReaderClasses.put("LogNormalDistribution", LogNormalDistributionReader.class);
    distributionReaderClasses.put("NegativeExponentialDistribution", NegExpDistributionReader.class);
    distributionReaderClasses.put("NormalDistribution", NormalDistributionReader.class);
    distributionReaderClasses.put("PoissonDistribution", PoissonDistributionReader.class);
    distributionReaderClasses.put("UserDistribution", UserDistributionReader.class);
    
    // Duration & Numeric readers
    distributionReaderClasses.put("DurationParameter", DurationParameterReader.class);    
    distributionReaderClasses.put("FloatingParameter", FloatingParameterReader.class);
    distributionReaderClasses.put("StringParameter", StringParameterReader.class);
    distributionReaderClasses.put("NumericParameter", NumericParameterReader.class);
    distributionReaderClasses.put("BooleanParameter", BooleanParameterReader.class);
    distributionReaderClasses.put("DateTimeParameter", DateTimeParameterReader.class);
    distributionReaderClasses.put("ExpressionParameter", ExpressionParameterReader.class); 
            
    // Results tracking reader
    distributionReaderClasses.put("ResultRequest", ResultRequestReader.class);
    
  }

  /**
   * A separate instance is created on each call, so readers never share state between elements.
   * The result is null when the name is not registered.
   */
  public static IReader getReader(String name) {
    IReader reader = null;

    // The cast cannot fail, since the static block stores only Class objects in this table.
    Class readerClass = (Class) readerClasses.get(name);
    if (readerClass != null) {
      try {
        // Class.newInstance needs an accessible no-argument constructor, and any exception that
        // constructor throws propagates unchanged, checked ones included.
        reader = (IReader) readerClass.newInstance();
      } catch (InstantiationException ex) {
        // On failure the stack trace is printed and reader stays null, so the caller cannot tell
        // this apart from an unregistered name.
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      }
    }

    return reader;
  }
  
  /**
   * Works the same way as getReader, but uses the distribution table and returns a
   * CodeExpressionProvider, or null for an unknown name or a failed instantiation.
   */
  public static CodeExpressionProvider getDistributionReader(String name) {
    CodeExpressionProvider reader = null;

    Class readerClass = (Class) distributionReaderClasses.get(name);
    if (readerClass != null) {
      try {
        // A registered class that does not implement CodeExpressionProvider would throw
        // ClassCastException here, and that exception is not caught.
        reader = (CodeExpressionProvider) readerClass.newInstance();
      } catch (InstantiationException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      }
    }

    return reader;
  }

}
