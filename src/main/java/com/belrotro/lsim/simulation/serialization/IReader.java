package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.serialization.common.IElementReader;

/**
 * The element reader kind the registry hands out: creates an element, then reads its data.
 */
interface IReader extends IElementReader {
}
