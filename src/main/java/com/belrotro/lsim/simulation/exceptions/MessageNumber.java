/*
 * Defines fixed integer identifiers for the simulator's diagnostic conditions, one constant per
 * condition. The values run from 1 to 40 in declaration order with no gap or repeat, so each
 * number identifies exactly one condition. Many names share a stem with a text key in
 * CoreResource, such as ANDJoinJunction_Deadlock2 and ANDJoinJunction_Deadlock2_fmt.
 */
package com.belrotro.lsim.simulation.exceptions;

/**
 * Any number that is stored or compared elsewhere depends on these values staying as they are. A
 * new condition needs an unused value, and 41 is the next free one.
 */
public class MessageNumber
{
    public static final int SplitProbabilityDecision_TotalProbabilityIsZero = 1;
    public static final int Symbol_MaxFeedbackCount_Reached = 2;
    public static final int Expression_Undefined = 3;
    public static final int Symbol_TooManyOutBound_SequenceFlows = 4;
    public static final int Executive_Warmup_MissingMaxNumberOfTokens = 5;
    public static final int Symbol_NoOutBound_SequenceFlows = 6;
    public static final int SplitProbabilityDecision_EmptyFlowCondition = 7;
    public static final int XORSplitProbabilityDecision_NoRouteFound = 8;
    public static final int AutoWarmupExperiment_StabilityNotReached = 9;
    public static final int XORSplitAttributeDecision_NoRouteFound = 10;
    public static final int ORSplitAttributeDecision_NoRouteFound = 11;
    public static final int SplitAttributeDecision_EmptyFlowCondition = 12;
    public static final int TaskMultiCycle_InvalidCycles = 13;
    public static final int AttributeConversionToDouble_Error = 14;
    public static final int AttributeConversionToInteger_Error = 15;
    public static final int SplitProbabilityDecision_TotalProbabilityIsLessThanOne = 16;
    public static final int XORJoinJunction_DiscardingToken = 17;
    public static final int TokenType_StartEvents_CloningError = 18;
    public static final int ResourceReference_Warning = 19;
    public static final int MissingElementAttribute = 20;
    public static final int MissingTokenAttribute = 21;
    public static final int ANDJoinJunction_Deadlock = 22;
    public static final int CodeTokenTypeLookupExpression_No_Expression = 23;
    public static final int CodeTokenTypeLookupExpression_No_Token_Context = 24;
    public static final int SendTask_No_Outbound_MessageFlow = 25;
    public static final int StartEventMessage_No_Inbound_MessageFlow = 26;
    public static final int EndEvent_RemovingOutBoundSequenceFlow_Warning = 27;
    public static final int EndEventError_FailedToLocateIntermediateEventError_Error = 28;
    /**
     * The matching CoreResource key carries an extra _Warning part, so that key is not simply this
     * name with _fmt added.
     */
    public static final int EndEventCancel_FailedToLocateIntermediateEventCancel = 29;
    public static final int Resource_FailedToLocateConditionalEvent_Error = 30;
    public static final int CalendarEvent_Invalid_Duration = 31;
    /**
     * This is a separate number from ANDJoinJunction_Deadlock (22), and each of the two has its
     * own _fmt key in CoreResource.
     */
    public static final int ANDJoinJunction_Deadlock2 = 32;
    public static final int Stability_Cannot_Be_Achieved = 33;
    public static final int ReceiveTask_No_Inbound_MessageFlow = 34;
    public static final int EndEventMessage_No_Outbound_MessageFlow = 35;
    public static final int ThrowEscalation_FailedToLocateEscalationHandler_Error = 36;
    public static final int Compensation_WaitForCompletionNegativeNumberOfRemainingCompensations_Error = 37;
    public static final int Missing_Model_Initialization_Event_File = 38;
    public static final int Malformed_Model_Initialization_Event_File = 39;
    public static final int Model_Initialization_Failed_Tasktime_Resample_Attempt = 40;
}
