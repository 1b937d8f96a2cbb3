package com.belrotro.lsim.simulation.serialization;

/**
 * The resource expression writer under the name some serializers implement; the registry hands
 * them out as ResourceExpressionWriter.
 */
interface IResourceExpressionWriter extends ResourceExpressionWriter {
}
