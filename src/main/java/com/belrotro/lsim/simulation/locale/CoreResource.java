/*
 * Declares string keys for localized text, with each constant holding exactly its own field name,
 * plus the base name of the locale resource. Because each value equals a distinct field name, no
 * two keys are the same string. Many keys share a stem with a number in MessageNumber, which pairs
 * a numeric identifier with the text key for the same condition. The class has no state, so its
 * constants are read statically and an instance carries nothing.
 */
package com.belrotro.lsim.simulation.locale;

/**
 * This class provides constants used 
 * as global labelIDs. 
 *
 */
public class CoreResource
{

    /**
     * Standard Constructor
     */
    public CoreResource()
    {
        // Object is the only superclass, so construction sets nothing.
        super();
    }

    // Locale file dependencies
    public static final String PropertyFile = "com.belrotro.lsim.simulation.locale.CoreResource";

    // Labels format strings
    public static final String SplitProbabilityDecision_TotalProbabilityIsZero_fmt = "SplitProbabilityDecision_TotalProbabilityIsZero_fmt";
    /**
     * Each value is written out in full rather than taken from the field, so renaming a key means
     * changing both the name and the string to keep them equal, as every constant here does.
     */
    public static final String Symbol_MaxFeedbackCount_Reached_fmt = "Symbol_MaxFeedbackCount_Reached_fmt";
    public static final String Expression_Undefined_fmt = "Expression_Undefined_fmt";
    public static final String Symbol_OutgoingSequenceFlowOnEndEvent_fmt = "Symbol_OutgoingSequenceFlowOnEndEvent_fmt";
    public static final String Executive_Warmup_MissingMaxNumberOfTokens_fmt = "Executive_Warmup_MissingMaxNumberOfTokens_fmt";
    public static final String SplitJunction_InvalidFeedback_Detected_fmt = "SplitJunction_InvalidFeedback_Detected_fmt";   
    public static final String Symbol_NoOutBound_SequenceFlows_fmt = "Symbol_NoOutBound_SequenceFlows_fmt";    
    public static final String Elements_NameAlreadyExist_fmt = "Elements_NameAlreadyExist_fmt";    
    /**
     * This key has no _fmt suffix, and neither does
     * CodeTokenTypeLookupExpression_No_Token_Context, so the suffix is not present on every key.
     */
    public static final String MessageFlow_CloningNotSupported = "MessageFlow_CloningNotSupported";
    public static final String SequenceFlow_CloningError_fmt = "SequenceFlow_CloningError_fmt";
    public static final String IntermediateTimerTrigger_CloningError_fmt = "IntermediateTimerTrigger_CloningError_fmt";
    public static final String SplitProbabilityDecision_EmptyFlowCondition_fmt = "SplitProbabilityDecision_EmptyFlowCondition_fmt";
    public static final String XORSplitProbabilityDecision_NoRouteFound_fmt = "XORSplitProbabilityDecision_NoRouteFound_fmt";
    public static final String AutoWarmupExperiment_StabilityNotReached_fmt = "AutoWarmupExperiment_StabilityNotReached_fmt";
    public static final String XORSplitAttributeDecision_NoRouteFound_fmt = "XORSplitAttributeDecision_NoRouteFound_fmt";
    public static final String ORSplitAttributeDecision_NoRouteFound_fmt = "ORSplitAttributeDecision_NoRouteFound_fmt";
    public static final String SplitAttributeDecision_EmptyFlowCondition_fmt = "SplitAttributeDecision_EmptyFlowCondition_fmt";
    public static final String TaskMultiCycle_InvalidCycles_fmt = "TaskMultiCycle_InvalidCycles_fmt";
    public static final String AttributeConversionToDouble_Error_fmt = "AttributeConversionToDouble_Error_fmt";    
    public static final String AttributeConversionToInteger_Error_fmt = "AttributeConversionToInteger_Error_fmt";    
    /**
     * Two keys share this stem, one with _fmt and one without. They are different strings and so
     * name different entries.
     */
    public static final String SplitProbabilityDecision_TotalProbabilityIsLessThanOne = "SplitProbabilityDecision_TotalProbabilityIsLessThanOne";
    public static final String SplitProbabilityDecision_TotalProbabilityIsLessThanOne_fmt = "SplitProbabilityDecision_TotalProbabilityIsLessThanOne_fmt";
    public static final String TokenType_StartEvents_CloningError_fmt = "TokenType_StartEvents_CloningError_fmt";
    public static final String ResourceReference_Warning_fmt = "ResourceReference_Warning_fmt";
    public static final String MissingElementAttribute_fmt = "MissingElementAttribute_fmt";
    public static final String MissingTokenAttribute_fmt = "MissingTokenAttribute_fmt";
    /**
     * This key and ANDJoinJunction_Deadlock2_fmt correspond to MessageNumber values 22 and 32.
     */
    public static final String ANDJoinJunction_Deadlock_fmt = "ANDJoinJunction_Deadlock_fmt";
    public static final String Invalid_ParameterType_fmt = "Invalid_ParameterType_fmt";
    public static final String Invalid_Simulation_Event_fmt = "Invalid_Simulation_Event_fmt";
    /**
     * Its MessageNumber counterpart, CodeTokenTypeLookupExpression_No_Expression (23), has no
     * _Specified part, so the pairing cannot be found by adding a suffix.
     */
    public static final String CodeTokenTypeLookupExpression_No_Expression_Specified_fmt = "CodeTokenTypeLookupExpression_No_Expression_Specified_fmt";
    public static final String CodeTokenTypeLookupExpression_No_Token_Context = "CodeTokenTypeLookupExpression_No_Token_Context";
    public static final String SendTask_No_Outbound_MessageFlow_fmt = "SendTask_No_Outbound_MessageFlow_fmt";
    public static final String EndEventMessage_No_Outbound_MessageFlow_fmt = "EndEventMessage_No_Outbound_MessageFlow_fmt";
    public static final String StartEventMessage_No_Inbound_MessageFlow_fmt = "StartEventMessage_No_Inbound_MessageFlow_fmt";
    public static final String ReceiveTask_No_Inbound_MessageFlow_fmt = "ReceiveTask_No_Inbound_MessageFlow_fmt";
    public static final String IntermediateEvent_CannotUseInNormalFlow_fmt = "IntermediateEvent_CannotUseInNormalFlow_fmt";
    public static final String EndEvent_RemovingOutBoundSequenceFlow_Warning_fmt = "EndEvent_RemovingOutBoundSequenceFlow_Warning_fmt";
    public static final String EndEventError_FailedToLocateIntermediateEventError_Error_fmt = "EndEventError_FailedToLocateIntermediateEventError_Error_fmt";
    /**
     * This key ends in _Warning_fmt, while the matching MessageNumber constant (29) has no
     * _Warning part.
     */
    public static final String EndEventCancel_FailedToLocateIntermediateEventCancel_Warning_fmt = "EndEventCancel_FailedToLocateIntermediateEventCancel_Warning_fmt";
    public static final String Resource_FailedToLocateConditionalEvent_Error_fmt = "Resource_FailedToLocateConditionalEvent_Error_fmt";
    public static final String SequenceFlow_Invalid_Parameter_fmt = "SequenceFlow_Invalid_Parameter_fmt";
    public static final String ANDJoinJunction_Deadlock2_fmt = "ANDJoinJunction_Deadlock2_fmt";
    public static final String Element_Circular_Reference_Error_fmt = "Element_Circular_Reference_Error_fmt";
    /**
     * This key and the four user-distribution keys after it have no MessageNumber counterpart. The
     * same holds for the control, risk and event sub-process keys further down.
     */
    public static final String Invalid_TokenArrival_Distribution_Argument_fmt = "Invalid_TokenArrival_Distribution_Argument_fmt";
    public static final String Invalid_User_Distribution_WeightLessThanZero_fmt = "Invalid_User_Distribution_WeightLessThanZero_fmt";
    public static final String Invalid_User_Distribution_EntryAlreadyExists_fmt = "Invalid_User_Distribution_EntryAlreadyExists_fmt";
    public static final String Invalid_User_Continuous_Distribution_fmt = "Invalid_User_Continuous_Distribution_fmt";
    public static final String Invalid_User_Discrete_Distribution_fmt = "Invalid_User_Discrete_Distribution_fmt";
    /**
     * Pairs with MessageNumber.Stability_Cannot_Be_Achieved (33).
     */
    public static final String Stability_Cannot_Be_Achieved_fmt = "Stability_Cannot_Be_Achieved_fmt";
    public static final String Control_InvalidNumberOfElements_fmt = "Control_InvalidNumberOfElements_fmt";
    public static final String Control_InvalidElementType_fmt = "Control_InvalidElementType_fmt";
    public static final String Risks_CloningError_fmt = "Risks_CloningError_fmt";
    public static final String Risk_InvalidNumberOfElements_fmt = "Risk_InvalidNumberOfElements_fmt";
    public static final String Risk_InvalidElementType_fmt = "Risk_InvalidElementType_fmt";
    public static final String Controls_CloningError_fmt = "Controls_CloningError_fmt";
    /**
     * Seven keys share the Invalid_Event_Sub_Process_ prefix, and each covers a different part of
     * the same check: parent, marker, start events, inputs and outputs.
     */
    public static final String Invalid_Event_Sub_Process_Parent_fmt = "Invalid_Event_Sub_Process_Parent_fmt";
    public static final String Invalid_Event_Sub_Process_Activity_marker_fmt = "Invalid_Event_Sub_Process_Activity_marker_fmt";
    public static final String Invalid_Event_Sub_Process_Start_Events_Count_fmt = "Invalid_Event_Sub_Process_Start_Events_Count_fmt";
    public static final String Invalid_Event_Sub_Process_Input_Count_fmt = "Invalid_Event_Sub_Process_Input_Count_fmt";
    public static final String Invalid_Event_Sub_Process_Input_Flow_fmt = "Invalid_Event_Sub_Process_Input_Flow_fmt";
    public static final String Invalid_Event_Sub_Process_Output_Count_fmt = "Invalid_Event_Sub_Process_Output_Count_fmt";
    public static final String Invalid_Event_Sub_Process_Output_Flow_fmt = "Invalid_Event_Sub_Process_Output_Flow_fmt";
    public static final String Symbol_XOutBoundFlows_Expected_YOutboundFlows_fmt = "Symbol_XOutBoundFlows_Expected_YOutboundFlows_fmt";
    public static final String Invalid_Container_Type_For_StartEventError_fmt = "Invalid_Container_Type_For_StartEventError_fmt";
    public static final String Invalid_Container_Type_For_StartEventCompensation_fmt = "Invalid_Container_Type_For_StartEventCompensation_fmt";
    /**
     * Pairs with MessageNumber value 36, the highest-numbered condition that has a key in this
     * class.
     */
    public static final String ThrowEscalation_FailedToLocateEscalationHandler_Error_fmt = "ThrowEscalation_FailedToLocateEscalationHandler_Error_fmt";
    /**
     * This key and the two Invalid_Container_Type_For_ keys above it differ only in the kind of
     * start event they name.
     */
    public static final String Invalid_Container_Type_For_StartEventEscalation_fmt = "Invalid_Container_Type_For_StartEventEscalation_fmt";
}
