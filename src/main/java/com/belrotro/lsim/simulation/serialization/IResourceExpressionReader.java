package com.belrotro.lsim.simulation.serialization;

/**
 * Another name for ResourceExpressionReader, so the registry can hand out readers declared under
 * either name.
 */
interface IResourceExpressionReader extends ResourceExpressionReader {
}
