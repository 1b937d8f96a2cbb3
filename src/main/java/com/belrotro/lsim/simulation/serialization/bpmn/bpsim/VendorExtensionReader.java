/*
 * Dispatches a BPSim VendorExtension element to a reader chosen by its "name" attribute. read
 * casts its arguments to BPMNReaderArgs and forwards them to readVendorExtension. That method
 * ignores extensions that have no child elements, picks a reader by a case-insensitive match
 * against a fixed list of names, and either hands the whole element to that reader or logs a
 * warning on the model's logger.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.CodeExpressionVendorExtensionReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.TaskConfigurationVendorExtensionReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ScenarioParametersVendorExtensionReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.TokenArrivalScheduleReader;

import java.text.MessageFormat;

class VendorExtensionReader extends ParameterReader {

  public VendorExtensionReader() {
    super();
  }

  /**
   * Invoke the appropriate reader to read the vendor extension parameter value
   * 
   * @param dataElement the containing vendor extension DataElement.
   */
  @Override
  public void readVendorExtension(DataElement dataElement, Element element, BPMNReaderArgs readerArgs) {
    // The name attribute must be present whenever the element has children, because findReader
    // calls equalsIgnoreCase on this value.
    String extensionName = (String) dataElement.getAttributes().get("name");

    // An extension with no child elements is skipped silently, and no warning is logged.
    if (dataElement.getDataElements().size() > 0) {
      IReader reader = findReader(extensionName);

      // The whole extension element, not its first child, is passed on, so each reader walks the
      // children itself.
      if (reader != null)
        reader.read(dataElement, element, readerArgs);
      else // log warning: reader for extension does not exist.
        element.getModel().getLogger().traceWarn(
            element,
            MessageFormat.format("A VendorExtensionReader does not exist for the vendor \"{0}\". Cannot apply the BPSim parameter to the element \"{1}\".",
                extensionName, element.getLoggableName()));
    }

  }

  /**
   * Returns a new reader for a known extension name, matched ignoring case, or null otherwise; for
   * example, "L-SIM-TASK-RESULTS-V1" selects TaskResultVendorExtensionReader. Supporting a new
   * extension needs a new branch here.
   */
  private IReader findReader(String extensionName) {
    IReader reader = null;
    if (extensionName.equalsIgnoreCase("l-sim-cw-resource-selection-v1")) {
      reader = new ResourcesSelectionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-resource-results-v1")) {
      reader = new ResourceResultVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-process-results-v1")) {
      reader = new ProcessResultVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-token-arrival-schedule-v1")){
      reader = new TokenArrivalScheduleReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-task-results-v1")) {
      reader = new TaskResultVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-task-configuration-v1")) {
      reader = new TaskConfigurationVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-scenario-parameter-v1")) {
      reader = new ScenarioParametersVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-codestatement-v1")) {
      reader = new CodeStatementVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-codeexpression-v1")) {
      reader = new CodeExpressionVendorExtensionReader();
    } else if (extensionName.equalsIgnoreCase("l-sim-call-activity-results-v1")) {
      reader = new CallActivityResultVendorExtensionReader();
    }

    return reader;
  }

  @Override
  public void read(DataElement dataElement, Element element, ReaderArgs readArgs) {
    // The cast throws ClassCastException if readArgs is any ReaderArgs other than BPMNReaderArgs.
    readVendorExtension(dataElement, element, (BPMNReaderArgs)readArgs);
    
  }

}
