/*
 * Maps simulation model classes to the classes that build, read and report them, and creates a
 * fresh handler object from that mapping on each lookup. A static initializer fills one shared
 * Hashtable keyed by Class. Its values come in five kinds: element entries hold factory, reader
 * and writer classes, while code-expression, code-statement, distribution and resource-expression
 * entries hold a writer and a reader class. Each static getter fetches the entry for the exact
 * class given, casts it to the kind it expects, and has it instantiate the registered class
 * through its no-argument constructor. Only getFactory and getWriter fall back to shared default
 * instances; every other getter returns null when nothing can be created.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeCalendarCycleExpression;
import com.belrotro.lsim.simulation.calendar.CodeCalendarExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601DurationExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601RecurringIntervalExpression;
import com.belrotro.lsim.simulation.calendar.CodeRecurrenceRuleExpression;
import com.belrotro.lsim.simulation.calendar.CodeTimeSpanExpression;
import com.belrotro.lsim.simulation.core.ANDEventSplitJunction;
import com.belrotro.lsim.simulation.core.ANDJoinJunction;
import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.CodeAttributeAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeBinaryExpression;
import com.belrotro.lsim.simulation.core.CodeElementAttributeRefExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.CodeNativeExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyRefExpression;
import com.belrotro.lsim.simulation.core.CodeTaskPropertyRefExpression;
import com.belrotro.lsim.simulation.core.CodeTokenAttributeRefExpression;
import com.belrotro.lsim.simulation.core.CodeTokenPropertyAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeTokenPropertyRefExpression;
import com.belrotro.lsim.simulation.core.CodeTokenTypeLookupExpression;
import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.Definitions;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.EndEventCancel;
import com.belrotro.lsim.simulation.core.EndEventCompensation;
import com.belrotro.lsim.simulation.core.EndEventError;
import com.belrotro.lsim.simulation.core.EndEventEscalation;
import com.belrotro.lsim.simulation.core.EndEventLink;
import com.belrotro.lsim.simulation.core.EndEventMessage;
import com.belrotro.lsim.simulation.core.EndEventSignal;
import com.belrotro.lsim.simulation.core.EndEventTerminate;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventConditional;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventError;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventLink;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.IntermediateEventRule;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventLink;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventSignal;
import com.belrotro.lsim.simulation.core.MessageFlow;
import com.belrotro.lsim.simulation.core.NormalSequenceFlow;
import com.belrotro.lsim.simulation.core.ORJoinJunction;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.ReceiveTask;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceAdjustableQuantity;
import com.belrotro.lsim.simulation.core.ResourceBinaryExpression;
import com.belrotro.lsim.simulation.core.ResourceConsumeExpression;
import com.belrotro.lsim.simulation.core.ResourceExpressionANDGroup;
import com.belrotro.lsim.simulation.core.ResourceExpressionORGroup;
import com.belrotro.lsim.simulation.core.ResourceProduceExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceDyamicQtyExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression2;
import com.belrotro.lsim.simulation.core.ResourceUsedByExpression;
import com.belrotro.lsim.simulation.core.Risk;
import com.belrotro.lsim.simulation.core.SendTask;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.ServiceTask;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.StartEventCompensation;
import com.belrotro.lsim.simulation.core.StartEventConditional;
import com.belrotro.lsim.simulation.core.StartEventError;
import com.belrotro.lsim.simulation.core.StartEventEscalation;
import com.belrotro.lsim.simulation.core.StartEventLink;
import com.belrotro.lsim.simulation.core.StartEventMessage;
import com.belrotro.lsim.simulation.core.StartEventRule;
import com.belrotro.lsim.simulation.core.StartEventSignal;
import com.belrotro.lsim.simulation.core.StartEventTimer;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.UserTask;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.epc.ArisEvent;
import com.belrotro.lsim.simulation.random.BetaDistribution;
import com.belrotro.lsim.simulation.random.BinomialDistribution;
import com.belrotro.lsim.simulation.random.ErLangDistribution;
import com.belrotro.lsim.simulation.random.GammaDistribution;
import com.belrotro.lsim.simulation.random.LogNormalDistribution;
import com.belrotro.lsim.simulation.random.NegExpDistribution;
import com.belrotro.lsim.simulation.random.NormalDistribution;
import com.belrotro.lsim.simulation.random.PoissonDistribution;
import com.belrotro.lsim.simulation.random.RandomDistribution;
import com.belrotro.lsim.simulation.random.TriangularDistribution;
import com.belrotro.lsim.simulation.random.TruncatedNormalDistribution;
import com.belrotro.lsim.simulation.random.UniformDistribution;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleContinuous;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleDiscrete;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerContinuous;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerDiscrete;
import com.belrotro.lsim.simulation.random.WeibullDistribution;

import java.util.Hashtable;

/**
 * Package-private and final, with only static members, so it is used as a lookup table by other
 * classes in this package rather than instantiated. The table is written only in the static
 * initializer below, and the JVM finishes that before any static getter can run, so every lookup
 * sees the complete mapping.
 */
final class SerializationRegistry{
	/**
	 * Keys are model classes and values are instances of one of the five nested info types. Each
	 * getter casts to the one kind it expects, so it may only be called with classes registered
	 * under that kind. For example, getReader(BetaDistribution.class) would fail its cast with
	 * ClassCastException, because that key holds a FunctionSerializationInfo.
	 */
	private static Hashtable serializationInfos;
	/**
	 * Returned by getFactory when a class has no entry, has a null factory class, or its factory
	 * cannot be instantiated. Unlike registered factories, which are new on each call, this one
	 * object is handed to every caller that falls back, so any state it keeps is shared between
	 * them.
	 */
	private static ElementWriter defaultFactory = new DefaultElementWriter();
	/**
	 * Fallback for getWriter, used in the same cases as defaultFactory. Since it is assigned only
	 * here and the field is private, getWriter can never return null.
	 */
	private static ElementReporter2 defaultWriter = new DefaultElementReporter();
	static{
		// Static initializers run in textual order, so both default fields above already hold
		// their instances by the time this table is built.
		serializationInfos = new Hashtable();
		
		// Element entries take their classes in the order factory, reader, writer. The first must
		// implement ElementWriter, the second IReader and the third ElementReporter2; otherwise
		// the casts in the create methods throw when the entry is first used, not here.
		serializationInfos.put(ArisEvent.class,
			new SerializationInfo(ArisEventWriter.class,ArisEventReader.class,ArisEndEventSerializer.class));
			
		// Each put replaces any earlier value for the same key, so registering a class twice would
		// keep only the last entry.
		serializationInfos.put(TokenType.class,  new SerializationInfo(TokenTypeWriter.class,TokenTypeReader.class,TokenTypeReporter.class));
		serializationInfos.put(Resource.class,new SerializationInfo(ResourceElementWriter.class,ResourceReader.class ,ResourceReporter.class));
		// Lookup is by exact class, so this entry alone governs ResourceAdjustableQuantity
		// objects; it shares only its reporter class with the Resource entry above, while its
		// factory and reader differ.
		serializationInfos.put(ResourceAdjustableQuantity.class,new SerializationInfo(ResourceWriter.class,ResourceAdjustableQuantityReader.class ,ResourceReporter.class));
		// The third slot takes ActivityWriterBase here, so that class must be concrete and
		// implement ElementReporter2 for getWriter(Task.class) to return it rather than the
		// default.
		serializationInfos.put(Task.class, new SerializationInfo(TaskWriter.class,TaskReader.class ,ActivityWriterBase.class));
		serializationInfos.put(UserTask.class, new SerializationInfo(UserTaskSerializer.class,UserTaskReader.class,UserTaskWriter.class ));
		serializationInfos.put(ServiceTask.class, new SerializationInfo(ServiceTaskSerializer.class,ServiceTaskReader.class, ServiceTaskReporter.class));
		serializationInfos.put(SendTask.class, new SerializationInfo(SendTaskWriter.class,SendTaskReader.class, SendTaskReporter.class));
		serializationInfos.put(ReceiveTask.class, new SerializationInfo(ReceiveTaskSerializer.class,ReceiveTaskReader.class, ReceiveTaskWriter.class));
		serializationInfos.put(TaskMultiCycle.class, new SerializationInfo(TaskMultiCycleSerializer.class,TaskMultiCycleReader.class, TaskMultiCycleSerializer2.class));
		// Written fully qualified because an unqualified Process, which is not imported, would
		// resolve to java.lang.Process from the implicit java.lang import.
		serializationInfos.put(com.belrotro.lsim.simulation.core.Process.class, new SerializationInfo(ProcessWriter.class,ProcessReader.class,ProcessReporter.class));
		serializationInfos.put(Definitions.class, new SerializationInfo(DefinitionSerializer.class,DefinitionsReader.class, DefinitionsSerializer.class));
		serializationInfos.put(Risk.class, new SerializationInfo(RiskSerializer.class,RiskReader.class, RiskReporter.class));
		serializationInfos.put(Control.class, new SerializationInfo(ControlWriter.class,ControlReader.class, ControlReporter.class));
		serializationInfos.put(CallActivity.class, new SerializationInfo(CallActivityWriter.class,CallActivityReader.class, CallActivityReporter.class));
		serializationInfos.put(EndEvent.class, new SerializationInfo(EndEventElementSerializer.class,EndEventReader.class, EndEventSerializer.class)); 
		serializationInfos.put(EndEventCancel.class, new SerializationInfo(EndEventCancelWriter.class,EndEventCancelReader.class,EndEventCancelSerializer.class));
		serializationInfos.put(EndEventLink.class, new SerializationInfo(EndEventLinkElementWriter.class,EndEventLinkReader.class, EndEventLinkElementReporter.class));
		serializationInfos.put(EndEventTerminate.class, new SerializationInfo(EndEventTerminateWriter.class,EndEventTerminateReader.class,EndEventTerminateSerializer.class));
		serializationInfos.put(EndEventMessage.class, new SerializationInfo(EndEventMessageSerializer.class,EndEventMessageReader.class, EndEventMessageReporter.class));
		serializationInfos.put(EndEventError.class, new SerializationInfo(EndEventErrorSerializer2.class, EndEventErrorReader.class,EndEventErrorSerializer.class));
		serializationInfos.put(EndEventCompensation.class, new SerializationInfo(EndEventCompensationWriter.class,EndEventCompensationReader.class, EndEventCompensationSerializer.class));
		serializationInfos.put(EndEventSignal.class, new SerializationInfo(EndEventSignalSerializer.class,EndEventSignalReader.class, EndEventSignalWriter.class));
		serializationInfos.put(EndEventEscalation.class, new SerializationInfo(EndEventEscalationSerializer.class,EndEventEscalationReader.class, EndEventEscalationReporter.class));
		// IntermediateEvent reports through BaseElementWriter in the writer slot.
		serializationInfos.put(IntermediateEvent.class, new SerializationInfo(IntermediateEventSerializer.class,IntermediateEventReader.class,BaseElementWriter.class));
		serializationInfos.put(IntermediateCatchEventMessage.class, new SerializationInfo(IntermediateCatchEventMessageWriter.class, IntermediateCatchEventMessageReader.class, IntermediateCatchEventMessageReporter.class)); 
		serializationInfos.put(IntermediateThrowEventMessage.class, new SerializationInfo(IntermediateThrowEventMessageSerializer.class,IntermediateThrowEventMessageReader.class,IntermediateThrowEventMessageWriter.class));
		serializationInfos.put(IntermediateCatchEventCancel.class, new SerializationInfo(IntermediateCatchEventCancelSerializer.class,IntermediateCatchEventCancelReader.class,IntermediateCatchEventCancelReporter.class));
		serializationInfos.put(IntermediateThrowEventCompensation.class, new SerializationInfo(IntermediateThrowEventCompensationSerializer.class,IntermediateThrowEventCompensationReader.class,IntermediateThrowEventCompensationReporter.class));
		serializationInfos.put(IntermediateCatchEventCompensation.class, new SerializationInfo(IntermediateCatchEventCompensationSerializer.class,IntermediateCatchEventCompensationReader.class,IntermediateCatchEventCompensationReporter.class));
		serializationInfos.put(IntermediateCatchEventError.class, new SerializationInfo(IntermediateCatchEventErrorWriter.class,IntermediateCatchEventErrorReader.class,IntermediateCatchEventErrorReporter.class));
		// Both link event entries name IntermediateEventLinkReporter, but each getWriter call
		// still makes its own new instance, so no reporter object is shared between them.
		serializationInfos.put(IntermediateThrowEventLink.class, new SerializationInfo(IntermediateThrowEventLinkWriter.class,IntermediateThrowEventLinkReader.class,IntermediateEventLinkReporter.class));
		serializationInfos.put(IntermediateCatchEventLink.class, new SerializationInfo(IntermediateCatchEventLinkWriter.class,IntermediateCatchEventLinkReader.class,IntermediateEventLinkReporter.class));
		serializationInfos.put(IntermediateEventRule.class, new SerializationInfo(IntermediateEventRuleDefinition.class,IntermediateEventRuleReader.class,IntermediateEventRuleInfo.class));
		serializationInfos.put(IntermediateCatchEventConditional.class, new SerializationInfo(IntermediateCatchEventConditionalSerializer.class,IntermediateCatchEventConditionalReader.class,RuleDescriptor.class));
		serializationInfos.put(IntermediateCatchEventTimer.class, new SerializationInfo(IntermediateCatchEventTimerWriter.class,IntermediateCatchEventTimerReader.class,IntermediateCatchEventTimerSerializer.class));
		serializationInfos.put(IntermediateThrowEventSignal.class, new SerializationInfo(IntermediateThrowEventSignalWriter.class,IntermediateThrowEventSignalReader.class,IntermediateThrowEventSignalReporter.class));
		serializationInfos.put(IntermediateCatchEventSignal.class, new SerializationInfo(IntermediateCatchEventSignalSerializer.class,IntermediateCatchEventSignalReader.class,IntermediateCatchEventSignalWriter.class));
		serializationInfos.put(IntermediateCatchEventEscalation.class, new SerializationInfo(IntermediateCatchEventEscalationWriter.class,IntermediateCatchEventEscalationReader.class,IntermediateCatchEventEscalationReporter.class));
		serializationInfos.put(IntermediateThrowEventEscalation.class, new SerializationInfo(IntermediateThrowEventEscalationSerializer.class,IntermediateThrowEventEscalationReader.class,IntermediateThrowEventEscalationSerializer2.class));
		// The reader class is null, so getReader(Element.class) returns null while getFactory and
		// getWriter still produce ElementWriter3 and ElementSerializer instances.
		serializationInfos.put(com.belrotro.lsim.simulation.core.Element.class,new SerializationInfo(ElementWriter3.class,null ,ElementSerializer.class));	
		serializationInfos.put(StartEvent.class, new SerializationInfo(StartEventWriter.class,StartEventReader.class,StartEventReporter.class));
		serializationInfos.put(StartEventTimer.class, new SerializationInfo(StartEventTimerWriter.class,StartEventTimerReader.class,StartEventReporter.class));
		serializationInfos.put(StartEventMessage.class, new SerializationInfo(StartEventMessageWriter.class,StartEventMessageReader.class,StartEventMessageReporter.class)); 
		// This entry and the four that follow leave the writer slot null. For example,
		// getWriter(StartEventLink.class) finds the entry, createWriter skips instantiation and
		// returns null, and getWriter then hands back defaultWriter.
		serializationInfos.put(StartEventRule.class, new SerializationInfo(StartEventRuleSerializer.class,StartEventRuleReader.class,null)); 
		serializationInfos.put(StartEventConditional.class, new SerializationInfo(StartEventConditionalSerializer.class,StartEventConditionalReader.class,null)); 
		serializationInfos.put(StartEventLink.class, new SerializationInfo(StartEventLinkWriter.class,StartEventLinkReader.class,null)); 
		serializationInfos.put(ProcessInput.class, new SerializationInfo(ProcessInputWriter.class,ProcessInputReader.class,null)); 
		serializationInfos.put(ProcessOutput.class, new SerializationInfo(ProcessOutputWriter.class,ProcessOutputReader.class,null)); 
		serializationInfos.put(StartEventSignal.class, new SerializationInfo(StartEventSignalSerializer.class,StartEventSignalReader.class,StartEventSignalReporter.class));
		serializationInfos.put(StartEventError.class, new SerializationInfo(StartEventErrorWriter.class,StartEventErrorReader.class,StartEventErrorReporter.class));
		// StartEventCompensation uses TaskWriterOverride as its writer and the next entry uses
		// PlainReportSerializer; both must implement ElementReporter2 for the cast in createWriter
		// to pass.
		serializationInfos.put(StartEventCompensation.class, new SerializationInfo(StartEventCompensationWriter.class,StartEventCompensationReader.class,TaskWriterOverride.class));
		serializationInfos.put(StartEventEscalation.class, new SerializationInfo(StartEventEscalationWriter.class,StartEventEscalationReader.class,PlainReportSerializer.class));    
		serializationInfos.put(XOREventSplitJunction.class, new SerializationInfo(XOREventSplitJunctionWriter.class,XOREventSplitJunctionReader.class,XOREventSplitJunctionSerializer.class));
		// All eight junction entries from here on share JunctionReporter as their writer, except
		// the XOR event split above, which has its own.
		serializationInfos.put(XORSplitJunction.class, new SerializationInfo(XORSplitJunctionWriter.class,XORSplitJunctionReader.class,JunctionReporter.class));
		serializationInfos.put(XORJoinJunction.class, new SerializationInfo(XORJoinJunctionWriter.class,XORJoinJunctionReader.class,JunctionReporter.class));
		serializationInfos.put(ORSplitJunction.class, new SerializationInfo(ORSplitJunctionWriter.class,ORSplitJunctionReader.class,JunctionReporter.class));
		serializationInfos.put(ORJoinJunction.class, new SerializationInfo(ORJoinJunctionSerializer.class,ORJoinJunctionReader.class,JunctionReporter.class));
		serializationInfos.put(ANDJoinJunction.class, new SerializationInfo(ANDJoinJunctionWriter.class,ANDJoinJunctionReader.class,JunctionReporter.class));
		serializationInfos.put(ANDSplitJunction.class, new SerializationInfo(ANDSplitJunctionSerializer.class,ANDSplitJunctionReader.class,JunctionReporter.class));
		serializationInfos.put(ANDEventSplitJunction.class, new SerializationInfo(ANDEventSplitJunctionWriter.class,ANDEventSplitJunctionReader.class,JunctionReporter.class));
		// SequenceFlow and NormalSequenceFlow need separate entries with the same three classes,
		// because Hashtable.get matches the Class key exactly and never walks up to a superclass.
		serializationInfos.put(SequenceFlow.class, new SerializationInfo(SequenceFlowWriter.class,SequenceFlowReader.class,SequenceFlowSerializer.class));
		serializationInfos.put(NormalSequenceFlow.class, new SerializationInfo(SequenceFlowWriter.class,SequenceFlowReader.class,SequenceFlowSerializer.class));
		serializationInfos.put(MessageFlow.class, new SerializationInfo(MessageFlowSerializer.class,MessageFlowReader.class,MessageFlowReporter.class));
		
		

		// Code expression entries take writer then reader. Here one serializer class fills both
		// roles, so it must implement both CodeExpressionWriter and CodeExpressionReader; each
		// getter call still makes a separate instance. The full names point to this same package.
		serializationInfos.put(CodePrimitiveExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodePrimitiveExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodePrimitiveExpressionSerializer.class));
		serializationInfos.put(CodeBinaryExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeBinaryExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeBinaryExpressionSerializer.class));
		serializationInfos.put(CodeNativeExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeNativeExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeNativeExpressionSerializer.class));
		serializationInfos.put(CodeTokenAttributeRefExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeTokenAttributeRefExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeTokenAttributeRefExpressionSerializer.class));
		serializationInfos.put(CodeElementAttributeRefExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeElementAttributeRefExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeElementAttributeRefExpressionSerializer.class));
		serializationInfos.put(CodeResourcePropertyRefExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeResourcePropertyRefExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeResourcePropertyRefExpressionSerializer.class));
		serializationInfos.put(CodeTokenPropertyRefExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeTokenPropertyRefExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeTokenPropertyRefExpressionSerializer.class));
		serializationInfos.put(CodeFunctionExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeFunctionExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeFunctionExpressionSerializer.class));
		serializationInfos.put(CodeTokenTypeLookupExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeTokenTypeLookupExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeTokenTypeLookupExpressionSerializer.class));
		serializationInfos.put(CodeTaskPropertyRefExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeTaskPropertyRefExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeTaskPropertyRefExpressionSerializer.class));
		serializationInfos.put(CodeISO8601RecurringIntervalExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeISO8601RecurringIntervalExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeISO8601RecurringIntervalExpressionSerializer.class));
		serializationInfos.put(CodeISO8601DurationExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeISO8601DurationExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeISO8601DurationExpressionSerializer.class));
		serializationInfos.put(CodeISO8601DateTimeExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeISO8601DateTimeExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeISO8601DateTimeExpressionSerializer.class));
		serializationInfos.put(CodeCalendarExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeCalendarExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeCalendarExpressionSerializer.class));
		serializationInfos.put(CodeRecurrenceRuleExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeRecurrenceRuleExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeRecurrenceRuleExpressionSerializer.class));
		serializationInfos.put(CodeTimeSpanExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeTimeSpanExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeTimeSpanExpressionSerializer.class));
		serializationInfos.put(CodeCalendarCycleExpression.class, new CodeExpressionSerializationInfo(com.belrotro.lsim.simulation.serialization.CodeCalendarCycleExpressionSerializer.class,com.belrotro.lsim.simulation.serialization.CodeCalendarCycleExpressionSerializer.class));
		// Statement entries follow the same pattern, so each serializer must implement both
		// CodeStatementWriter and CodeStatementReader.
		serializationInfos.put(CodeAttributeAssignmentStmt.class, new CodeStatementSerializationInfo(CodeAttributeAssignmentStmtSerializer.class,CodeAttributeAssignmentStmtSerializer.class));
		serializationInfos.put(CodeTokenPropertyAssignmentStmt.class, new CodeStatementSerializationInfo(CodeTokenPropertyAssignmentStmtSerializer.class,CodeTokenPropertyAssignmentStmtSerializer.class));
		serializationInfos.put(CodeResourcePropertyAssignmentStmt.class, new CodeStatementSerializationInfo(CodeResourcePropertyAssignmentStmtSerializer.class,CodeResourcePropertyAssignmentStmtSerializer.class));
		
		// The handlers are nested in DistributionSerializers. Class.newInstance needs a
		// no-argument constructor, so a non-static inner handler would raise
		// InstantiationException and its getter would return null.
		serializationInfos.put(BetaDistribution.class, new FunctionSerializationInfo(DistributionSerializers.BetaDistributionHandler.class,DistributionSerializers.BetaDistributionHandler.class));
		serializationInfos.put(BinomialDistribution.class, new FunctionSerializationInfo(DistributionSerializers.BinomialDistributionHandler.class,DistributionSerializers.BinomialDistributionHandler.class));
		serializationInfos.put(ErLangDistribution.class, new FunctionSerializationInfo(DistributionSerializers.ErLangDistributionHandler.class,DistributionSerializers.ErLangDistributionHandler.class));
		serializationInfos.put(GammaDistribution.class, new FunctionSerializationInfo(DistributionSerializers.GammaDistributionHandler.class,DistributionSerializers.GammaDistributionHandler.class));
		serializationInfos.put(LogNormalDistribution.class, new FunctionSerializationInfo(DistributionSerializers.LogNormalDistributionHandler.class,DistributionSerializers.LogNormalDistributionHandler.class));
		serializationInfos.put(NegExpDistribution.class, new FunctionSerializationInfo(DistributionSerializers.NegExpDistributionHandler.class,DistributionSerializers.NegExpDistributionHandler.class));
		serializationInfos.put(NormalDistribution.class, new FunctionSerializationInfo(DistributionSerializers.NormalDistributionHandler.class,DistributionSerializers.NormalDistributionHandler.class));
		serializationInfos.put(PoissonDistribution.class, new FunctionSerializationInfo(DistributionSerializers.PoissonDistributionHandler.class,DistributionSerializers.PoissonDistributionHandler.class));
		serializationInfos.put(RandomDistribution.class, new FunctionSerializationInfo(DistributionSerializers.RandomDistributionHandler.class,DistributionSerializers.RandomDistributionHandler.class));
		serializationInfos.put(TriangularDistribution.class, new FunctionSerializationInfo(DistributionSerializers.TriangularDistributionHandler.class,DistributionSerializers.TriangularDistributionHandler.class));
		serializationInfos.put(TruncatedNormalDistribution.class, new FunctionSerializationInfo(DistributionSerializers.TruncatedNormalDistributionHandler.class,DistributionSerializers.TruncatedNormalDistributionHandler.class));
		serializationInfos.put(UniformDistribution.class, new FunctionSerializationInfo(DistributionSerializers.UniformDistributionHandler.class,DistributionSerializers.UniformDistributionHandler.class));
		serializationInfos.put(WeibullDistribution.class, new FunctionSerializationInfo(DistributionSerializers.WeibullDistributionHandler.class,DistributionSerializers.WeibullDistributionHandler.class));
		serializationInfos.put(UserDistributionIntegerDiscrete.class, new FunctionSerializationInfo(DistributionSerializers.UserDistributionIntegerDiscreteHandler.class,DistributionSerializers.UserDistributionIntegerDiscreteHandler.class));
		serializationInfos.put(UserDistributionIntegerContinuous.class, new FunctionSerializationInfo(DistributionSerializers.UserDistributionIntegerContinuousHandler.class,DistributionSerializers.UserDistributionIntegerContinuousHandler.class));
		serializationInfos.put(UserDistributionDoubleDiscrete.class, new FunctionSerializationInfo(DistributionSerializers.UserDistributionDoubleDiscreteHandler.class,DistributionSerializers.UserDistributionDoubleDiscreteHandler.class));
		serializationInfos.put(UserDistributionDoubleContinuous.class, new FunctionSerializationInfo(DistributionSerializers.UserDistributionDoubleContinuousHandler.class,DistributionSerializers.UserDistributionDoubleContinuousHandler.class));
		
	
        // Resource expression entries take writer then reader, with one handler class serving
        // both, so each must implement ResourceExpressionWriter and ResourceExpressionReader.
        serializationInfos.put(ResourceReferenceDyamicQtyExpression.class, new ResourceExpressionSerializationInfo(ResourceReferenceDyamicQtyExpressionHandler.class,ResourceReferenceDyamicQtyExpressionHandler.class));
		// ResourceReferenceExpression is paired with ResourceReferenceExpressionSerializer2, and
		// the next line pairs ResourceReferenceExpression2 with
		// ResourceReferenceExpressionSerializer. The numeric suffixes do not line up, so go by
		// these entries rather than the names when matching types to handlers.
		serializationInfos.put(ResourceReferenceExpression.class,new ResourceExpressionSerializationInfo(ResourceReferenceExpressionSerializer2.class,ResourceReferenceExpressionSerializer2.class));
		serializationInfos.put(ResourceReferenceExpression2.class,new ResourceExpressionSerializationInfo(ResourceReferenceExpressionSerializer.class,ResourceReferenceExpressionSerializer.class));
		serializationInfos.put(ResourceConsumeExpression.class,new ResourceExpressionSerializationInfo(ResourceConsumeExpressionSerializer.class,ResourceConsumeExpressionSerializer.class));
		serializationInfos.put(ResourceProduceExpression.class,new ResourceExpressionSerializationInfo(ResourceProduceExpressionSerializer.class,ResourceProduceExpressionSerializer.class));
		serializationInfos.put(ResourceBinaryExpression.class,new ResourceExpressionSerializationInfo(ResourceBinaryExpressionSerializer.class,ResourceBinaryExpressionSerializer.class));
		serializationInfos.put(ResourceExpressionORGroup.class,new ResourceExpressionSerializationInfo(ResourceExpressionORGroupSerializer.class,ResourceExpressionORGroupSerializer.class));
		serializationInfos.put(ResourceExpressionANDGroup.class,new ResourceExpressionSerializationInfo(ResourceExpressionANDGroupSerializer.class,ResourceExpressionANDGroupSerializer.class));
		serializationInfos.put(ResourceUsedByExpression.class,new ResourceExpressionSerializationInfo(ResourceUsedByExpressionSerializer.class,ResourceUsedByExpressionSerializer.class));
	}
	
	/**
	 * Entry kind for model elements. It holds up to three handler classes and builds a new
	 * instance of one on request; a null class for a role means no instance for that role.
	 */
	private static class SerializationInfo{
		/**
		 * Instantiated by createFactory and cast to ElementWriter.
		 */
		private Class factoryClass;
		/**
		 * Instantiated by createReader and cast to IReader; null for the Element entry.
		 */
		private Class readerClass;
		/**
		 * Instantiated by createWriter and cast to ElementReporter2; null for several start event
		 * and process input/output entries.
		 */
		private Class writerClass;
		
		/**
		 * Argument order is factory, reader, writer, which differs from the writer-then-reader
		 * order of the other four info kinds; keep that in mind when adding entries.
		 */
		SerializationInfo(Class factoryClass,Class readerClass,Class writerClass){
			this.readerClass = readerClass;
			this.factoryClass = factoryClass;
			this.writerClass = writerClass;
		}
		
		
		/**
		 * Returns a new reader on every call, so callers never share reader state. Returns null
		 * when no reader class is registered or when instantiation fails.
		 */
		IReader createReader(){
			IReader reader = null;
			// Guards the reflective call, so a null reader class yields null without any
			// exception.
			if( readerClass != null)
				try {
					// Class.newInstance runs the no-argument constructor. Only the two exceptions
					// below are caught: a class that does not implement IReader throws
					// ClassCastException to the caller, and any exception thrown by the
					// constructor also propagates.
					reader = (IReader)readerClass.newInstance();
				} catch (InstantiationException e) {
					// Raised for abstract classes, interfaces or classes without a no-argument
					// constructor; the trace is printed and reader stays null.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					// Raised when the constructor is not accessible from this class; handled the
					// same way, by printing and returning null.
					e.printStackTrace();
				}
			return reader;
		}
		
		/**
		 * Same pattern as createReader for the writer class. A null result here is replaced by
		 * defaultWriter in getWriter, so failures to create a writer are visible to callers only
		 * through the printed trace.
		 */
		ElementReporter2 createWriter(){
			ElementReporter2 writer = null;
			if( writerClass != null)
				try {
					writer = (ElementReporter2)writerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return writer;
		}
		
		/**
		 * Same pattern for the factory class; getFactory swaps a null result for defaultFactory.
		 */
		ElementWriter createFactory(){
			ElementWriter factory = null;
			if( factoryClass != null)
				try {
					factory = (ElementWriter)factoryClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return factory;
		}
		
	}
	
	/**
	 * Entry kind for code expressions. It holds a writer class and a reader class and creates a
	 * new instance of either on demand, returning null when the class is null or cannot be
	 * instantiated.
	 */
	private static class CodeExpressionSerializationInfo{
		Class writerClass;
		Class readerClass;
		/**
		 * Takes writer first and reader second, the reverse of the reader-before-writer positions
		 * in SerializationInfo.
		 */
		CodeExpressionSerializationInfo(Class writerClass,Class readerClass){
			this.writerClass = writerClass;
			this.readerClass = readerClass;
		}
		/**
		 * A cast failure throws ClassCastException to the caller; only instantiation and access
		 * failures are caught and turned into null.
		 */
		CodeExpressionReader createReader(){
			CodeExpressionReader reader = null;
			if( readerClass != null)
				try {
					reader = (CodeExpressionReader)readerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return reader;
		}
		
		/**
		 * Mirrors createReader for the writer class; getCodeExpressionWriter passes a null result
		 * straight through with no default.
		 */
		CodeExpressionWriter createWriter(){
			CodeExpressionWriter writer = null;
			if( writerClass != null)
				try {
					writer = (CodeExpressionWriter)writerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return writer;			
		}
	}
	
	/**
	 * Entry kind for code statements, identical in structure to CodeExpressionSerializationInfo
	 * except for the reader and writer types it casts to.
	 */
	private static class CodeStatementSerializationInfo{
		Class writerClass;
		Class readerClass;
		CodeStatementSerializationInfo(Class writerClass,Class readerClass){
			this.writerClass = writerClass;
			this.readerClass = readerClass;
		}
		CodeStatementReader createReader(){
			CodeStatementReader reader = null;
			if( readerClass != null)
				try {
					reader = (CodeStatementReader)readerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return reader;
		}
		
		CodeStatementWriter createWriter(){
			CodeStatementWriter writer = null;
			if( writerClass != null)
				try {
					writer = (CodeStatementWriter)writerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return writer;			
		}
	}
	
	/**
	 * Entry kind for random distributions, registered with the nested handlers of
	 * DistributionSerializers; creates FunctionReader and FunctionWriter instances the same way as
	 * the other entry kinds.
	 */
	private static class 
		FunctionSerializationInfo{
		Class writerClass;
		Class readerClass;
		FunctionSerializationInfo(Class writerClass,Class readerClass){
			this.writerClass = writerClass;
			this.readerClass = readerClass;
		}
		FunctionReader createReader(){
			FunctionReader reader = null;
			if( readerClass != null)
				try {
					reader = (FunctionReader)readerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return reader;
		}
		
		FunctionWriter createWriter(){
			FunctionWriter writer = null;
			if( writerClass != null)
				try {
					writer = (FunctionWriter)writerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return writer;			
		}
	}
	
	/**
	 * Entry kind for resource expressions; same create-or-null pattern, casting to
	 * ResourceExpressionReader and ResourceExpressionWriter.
	 */
	private static class ResourceExpressionSerializationInfo{
		private Class writerClass;
		private Class readerClass;
		ResourceExpressionSerializationInfo(Class writerClass,Class readerClass){
			this.writerClass = writerClass;
			this.readerClass = readerClass;
		}
		ResourceExpressionReader createReader(){
			ResourceExpressionReader reader = null;
			if( readerClass != null)
				try {
					reader = (ResourceExpressionReader)readerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return reader;
		}
		
		ResourceExpressionWriter createWriter(){
			ResourceExpressionWriter writer = null;
			if( writerClass != null)
				try {
					writer = (ResourceExpressionWriter)writerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return writer;			
		}
		
	}
	
	/**
	 * Finds the element entry for exactly this class and builds a new reader from it. Returns null
	 * when the class is unregistered, when its reader class is null (as for Element), or when
	 * instantiation fails; there is no default reader.
	 */
	static IReader getReader(Class type){
		// Hashtable.get throws NullPointerException for a null key, so type must not be null. A
		// class registered under another info kind makes this cast throw ClassCastException.
		SerializationInfo info = (SerializationInfo)serializationInfos.get( type);
		IReader reader = null;
		// A null info means the class, or at least this exact class, is unregistered; subclasses
		// of a registered type land here unless they have their own entry.
		if( info != null)
			reader = info.createReader();
		return reader;
	}

    /**
     * Never returns null. It returns defaultWriter when the class is unregistered, when its writer
     * slot is null, or when instantiation fails; otherwise a new ElementReporter2 each time.
     */
    static ElementReporter2 getWriter(Class type){
    	SerializationInfo info = (SerializationInfo)serializationInfos.get( type);
    	ElementReporter2 writer = null;
		if( info != null)
			writer = info.createWriter();
		// Substituting the default here covers every way createWriter can yield null, as well as a
		// missing entry.
		return writer == null ? defaultWriter : writer;
    }

	/**
	 * Returns a new ElementWriter from the factory slot, or defaultFactory when none can be made.
	 * For example, getFactory(Element.class) yields a new ElementWriter3, while an unregistered
	 * subclass of Element gets defaultFactory rather than its superclass's factory.
	 */
	static ElementWriter getFactory(Class type){
		SerializationInfo info = (SerializationInfo)serializationInfos.get( type);
		ElementWriter factory = null;
		if( info != null)
			factory = info.createFactory();
		return factory == null ? defaultFactory : factory;
	}
	
	/**
	 * Returns a new writer for a registered code expression class, or null when the class is
	 * unregistered or creation fails. Callers must handle null, since no default exists for this
	 * kind.
	 */
	static CodeExpressionWriter getCodeExpressionWriter(Class type){
		// Like the element getters, this throws NullPointerException for a null type and
		// ClassCastException for a class registered under another kind.
		CodeExpressionSerializationInfo info = (CodeExpressionSerializationInfo)serializationInfos.get( type);
		CodeExpressionWriter writer = null;
		if( info != null)
			writer = info.createWriter();
		return writer;		
	}
	
	/**
	 * Reader counterpart of getCodeExpressionWriter, with the same null result on a miss or failed
	 * creation.
	 */
	static CodeExpressionReader getCodeExpressionReader(Class type){
		CodeExpressionSerializationInfo info = (CodeExpressionSerializationInfo)serializationInfos.get( type);
		CodeExpressionReader reader = null;
		if( info != null)
			reader = info.createReader();
		return reader;
	}
	
	/**
	 * Returns a new statement writer, or null when the class has no code statement entry or
	 * creation fails. Only the three assignment statement classes are registered.
	 */
	static CodeStatementWriter getCodeStatementWriter(Class type){
		CodeStatementSerializationInfo info = (CodeStatementSerializationInfo)serializationInfos.get( type);
		CodeStatementWriter writer = null;
		if( info != null)
			writer = info.createWriter();
		return writer;		
	}
	
	/**
	 * Reader counterpart for code statements; null on a miss, with no fallback.
	 */
	static CodeStatementReader getCodeStatementReader(Class type){
		CodeStatementSerializationInfo info = (CodeStatementSerializationInfo)serializationInfos.get( type);
		CodeStatementReader reader = null;
		if( info != null)
			reader = info.createReader();
		return reader;
	}

	/**
	 * Returns a new handler for a registered distribution class, or null otherwise. Lookup is by
	 * exact class, so each distribution type needs its own entry.
	 */
	static FunctionWriter getFunctionWriter(Class type){
		FunctionSerializationInfo info = (FunctionSerializationInfo)serializationInfos.get( type);
		FunctionWriter writer = null;
		if( info != null)
			writer = info.createWriter();
		return writer;		
	}
	
	/**
	 * Reader counterpart for distributions, returning null when no handler can be created.
	 */
	static FunctionReader getFunctionReader(Class type){
		FunctionSerializationInfo info = (FunctionSerializationInfo)serializationInfos.get( type);
		FunctionReader reader = null;
		if( info != null)
			reader = info.createReader();
		return reader;
	}
	
	/**
	 * Returns a new writer for a registered resource expression class, or null when the class is
	 * unregistered or instantiation fails.
	 */
	static ResourceExpressionWriter getResourceExpressionWriter(Class type){
		ResourceExpressionSerializationInfo info = (ResourceExpressionSerializationInfo)serializationInfos.get( type);
		ResourceExpressionWriter writer = null;
		if( info != null)
			writer = info.createWriter();
		return writer;		
	}
	
	/**
	 * Reader counterpart for resource expressions; as with the other non-element getters, callers
	 * receive null rather than a default when nothing is registered.
	 */
	static ResourceExpressionReader getResourceExpressionReader(Class type){
		ResourceExpressionSerializationInfo info = (ResourceExpressionSerializationInfo)serializationInfos.get( type);
		ResourceExpressionReader reader = null;
		if( info != null)
			reader = info.createReader();
		return reader;
	}
}
