/*
 * Contract for rebuilding one code statement from a parsed data element within a model, given the
 * load's id list.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

interface CodeStatementReader
{
    CodeStatement readStatement(Model model, DataElement xml, ArrayList ids);
}
