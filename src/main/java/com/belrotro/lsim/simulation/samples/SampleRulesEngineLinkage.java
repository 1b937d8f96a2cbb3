/*
 * Builds and runs a loan-style decision process in which each token gets random Age, Salary and
 * Value attributes, a pluggable rule writes a Result code, and an exclusive split sends the token
 * to one of three end events according to that code. The first test runs tokens back to back with
 * no calendar and asserts all of them complete; the second runs them through weekday arrival and
 * resource schedules and routes referrals through a staffed task. Both tests share the same
 * wiring: AttributeAssignment must run before ExecuteBusinessRule, whose Result value
 * setResultConditions reads on the outgoing flows. A StatsCollector per end event totals the
 * attributes of the tokens that finish there.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.CodeTimeSpanExpression;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.calendar.TokenArrivalCalendarEvent;
import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CodeBinaryExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.CodeTokenAttributeRefExpression;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.ExpressionProxy;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IEndEventListener;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.SymbolProxy;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.NegExpDistribution;
import com.belrotro.lsim.simulation.random.TriangularDistribution;
import com.belrotro.lsim.simulation.random.UniformDistribution;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerContinuous;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerEntry;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

import org.xml.sax.SAXException;

/**
 * Each public test method builds its own Model, so the two tests share no simulation state; only
 * the private helper types and the Result constants are common.
 */
public class SampleRulesEngineLinkage extends TestCase{
	/**
	 * The three Result codes the rule returns. setResultConditions repeats these values as
	 * literals (1, 2, 0), so changing one here means changing the matching condition too.
	 */
	private static final int RESULT_REFER = 0;
	private static final int RESULT_ACCEPTED = 1;
	private static final int RESULT_DECLINED = 2;

	public void testAttributeAssignmentV1() throws NameAlreadyExistException, ScriptCompileException, SimulationException, SAXException, IOException {
		Model model = new Model();
		// create process
		Process process_1 = new Process(model, "Process");
		// create elements
		StartEvent startEvent_2 = new StartEvent(process_1, "StartEvent");
		// The two custom symbols sit in sequence: AttributeAssignment fills in the input
		// attributes, then ExecuteBusinessRule reads them and writes Result, which the split right
		// after it tests.
		AttributeAssignment attributeAssignment_3 = new AttributeAssignment(process_1, "Attribute Assignment");
		ExecuteBusinessRule executeBusinessRule_4 = new ExecuteBusinessRule(process_1, "Execute Business Rule", new SimRuleImpl());
		XORSplitJunction xorSplitJunction_5 = new XORSplitJunction(process_1, "split");
		xorSplitJunction_5.setMode(2);
		EndEvent endEventAccepted = new EndEvent(process_1, "EndEvent Accepted");
		EndEvent endEventDeclined = new EndEvent(process_1, "EndEvent Declined");
		EndEvent endEventRefer = new EndEvent(process_1, "EndEvent Refer");
		//create the collectors		
		StatsCollector collectorAccepted = new StatsCollector();
		StatsCollector collectorDeclined = new StatsCollector();
		StatsCollector collectorRefereds = new StatsCollector();
		// Each collector only sees tokens that reach its own end event, so the three counts split
		// the completed tokens between them.
		endEventAccepted.getEndEventManager().addEndEventListener(collectorAccepted);
		endEventDeclined.getEndEventManager().addEndEventListener(collectorDeclined);
		endEventRefer.getEndEventManager().addEndEventListener(collectorRefereds);
		// create connecting sequence flows
		SequenceFlow.create(startEvent_2, attributeAssignment_3); // startEvent_2 >> attributeAssignment_3
		SequenceFlow.create(attributeAssignment_3, executeBusinessRule_4); // attributeAssignment_3 >> executeBusinessRule_4
		SequenceFlow.create(executeBusinessRule_4, xorSplitJunction_5); // executeBusinessRule_4 >> xorSplitJunction_5
		// These three flows are kept in variables, unlike the earlier ones, because
		// setResultConditions attaches a Result test to each of them.
		SequenceFlow sqAcknowledged = SequenceFlow.create(xorSplitJunction_5, endEventAccepted);// xorSplitJunction_5 >> endEventAccepted
		SequenceFlow sqRejected = SequenceFlow.create(xorSplitJunction_5, endEventDeclined); //xorSplitJunction_5 >> endEventDeclined
		SequenceFlow sqRefer = SequenceFlow.create(xorSplitJunction_5, endEventRefer); //xorSplitJunction_5 >> endEventRefer Refer
		// create input, pre-defined objects
		TokenType tokenType_11 = new TokenType(process_1, "tokens");
		// With no wait between arrivals, the run is bounded by the 10000-token cap on the next
		// line rather than by simulated time.
		tokenType_11.getInterArrivalTime().setExpression(0.0);
		tokenType_11.getMaxNumberOfTokens().setExpression(10000.0);
		// connect start event with input
		tokenType_11.setStartElement(startEvent_2);
		//create tokens attributes
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Age", 1));
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Salary", 0));
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Value", 0));
		// Result must be declared on the token type so that ExecuteBusinessRule can set it and the
		// flow conditions can read it; Age, Salary and Value are overwritten for every token by
		// AttributeAssignment.
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Result", 1));
		// now set the conditions for sequence flows
		setResultConditions(sqAcknowledged, sqRejected, sqRefer);
		// Measures wall-clock time around the run, not simulated time; the figure is only printed
		// and never checked.
		long start = Calendar.getInstance().getTimeInMillis();
		Executive executive = new Executive(model);
		// Passing Long.MAX_VALUE as the end time leaves the run to stop once the token supply is
		// used up.
		executive.run((double) Long.MAX_VALUE);
		long end = Calendar.getInstance().getTimeInMillis();
		System.out.println("Time taken "+(end-start));
		{
			System.out.println("");
			System.out.println("\nAccepted");
			System.out.println("\tCount          :"+collectorAccepted.getCount());
			System.out.println("\tAverage Age    :"+collectorAccepted.getAverageAge());
			System.out.println("\tAverage Value  :"+collectorAccepted.getAverageValue());
			System.out.println("\tTotal Value    :"+collectorAccepted.getTotalValue());
			System.out.println("\tAverage Salary :"+collectorAccepted.getAverageSalary());

			System.out.println("\nDeclined");
			System.out.println("\tCount          :"+collectorDeclined.getCount());
			System.out.println("\tAverage Age    :"+collectorDeclined.getAverageAge());
			System.out.println("\tAverage Value  :"+collectorDeclined.getAverageValue());
			System.out.println("\tTotal Value    :"+collectorDeclined.getTotalValue());
			System.out.println("\tAverage Salary :"+collectorDeclined.getAverageSalary());

			System.out.println("\nRefered");
			System.out.println("\tCount          :"+collectorRefereds.getCount());
			System.out.println("\tAverage Age    :"+collectorRefereds.getAverageAge());
			System.out.println("\tAverage Value  :"+collectorRefereds.getAverageValue());
			System.out.println("\tTotal Value    :"+collectorRefereds.getTotalValue());
			System.out.println("\tAverage Salary :"+collectorRefereds.getAverageSalary());
			System.out.println("");
		}


		// The completed count covers all three end events, so the assertion checks that every one
		// of the 10000 tokens left the split by some path, whatever the rule decided.
		assertTrue(process_1.getNumberOfProcessesCompleted() == 10000);
	}

	public void testAttributeAssignmentV2() throws NameAlreadyExistException, ScriptCompileException, SimulationException, ParseException {
		Model model = new Model();
		// create process
		Process process_1 = new Process(model, "Process");
		// The same Calendar object serves as the model's start time and, through getTime(), as the
		// start of both recurring calendar events, so arrivals and staffing are aligned.
		Calendar start = new GregorianCalendar(2010, 8, 28);
		model.getModelOptions().setTimeUnits(4);
		model.setCalendar(start);
		// create elements
		StartEvent startEvent_2 = new StartEvent(process_1, "StartEvent");
		AttributeAssignment attributeAssignment_3 = new AttributeAssignment(process_1, "Attribute Assignment");
		ExecuteBusinessRule executeBusinessRule_4 = new ExecuteBusinessRule(process_1, "Execute Business Rule", new SimRuleImpl());
		XORSplitJunction xorSplitJunction_5 = new XORSplitJunction(process_1, "split");
		xorSplitJunction_5.setMode(2);
		Task referral = new Task(process_1, "Referral Task");
		referral.getTaskTime().setExpression(new NegExpDistribution(referral, 0.3));
		EndEvent endEventAccepted = new EndEvent(process_1, "EndEvent Accepted");
		EndEvent endEventDeclined = new EndEvent(process_1, "EndEvent Declined");
		EndEvent endEventRefer = new EndEvent(process_1, "EndEvent Refer");
		//create the collectors		
		StatsCollector collectorAccepted = new StatsCollector();
		StatsCollector collectorDeclined = new StatsCollector();
		StatsCollector collectorRefereds = new StatsCollector();
		endEventAccepted.getEndEventManager().addEndEventListener(collectorAccepted);
		endEventDeclined.getEndEventManager().addEndEventListener(collectorDeclined);
		endEventRefer.getEndEventManager().addEndEventListener(collectorRefereds);
		// create connecting sequence flows
		SequenceFlow.create(startEvent_2, attributeAssignment_3); // startEvent_2 >> attributeAssignment_3	
		SequenceFlow.create(attributeAssignment_3, executeBusinessRule_4); // attributeAssignment_3 >> executeBusinessRule_4
		SequenceFlow.create(executeBusinessRule_4, xorSplitJunction_5); // executeBusinessRule_4 >> xorSplitJunction_5
		SequenceFlow sqAcknowledged = SequenceFlow.create(xorSplitJunction_5, endEventAccepted);// xorSplitJunction_5 >> endEventAccepted
		SequenceFlow sqRejected = SequenceFlow.create(xorSplitJunction_5, endEventDeclined); //xorSplitJunction_5 >> endEventDeclined
		SequenceFlow sqRefer = SequenceFlow.create(xorSplitJunction_5, referral); //xorSplitJunction_5 >> referral Refer
		SequenceFlow.create(referral, endEventRefer);
		Schedule ts = new Schedule();
		// Token arrivals are driven by a recurring weekday event instead of an inter-arrival time,
		// so tokens only enter during those recurring windows.
		TokenArrivalCalendarEvent cal = new TokenArrivalCalendarEvent(model,
				start.getTime(), new TimeSpan(8,0,0),
				new RecurrenceRule
				(
						model, "FREQ=DAILY;" +
								"BYDAY=MO,TU,WE,TH,FR;" +
								"BYHOUR=8"
				));
		cal.setQuantity(500);
		// Arrival times within each occurrence are drawn from a uniform distribution over 0 to 8,
		// and 500 is the quantity set on the event.
		cal.getDistribution().setExpression(new UniformDistribution(process_1, 0, 8));
		ts.add(cal);

		// create input, pre-defined objects
		TokenType tokenType_11 = new TokenType(process_1, "tokens");
		// Setting a schedule replaces the fixed inter-arrival time used in the first test; the
		// 10000-token cap still applies on top of it.
		tokenType_11.setSchedule(ts);
		tokenType_11.getMaxNumberOfTokens().setExpression(10000.0);
		// connect start event with input
		tokenType_11.setStartElement(startEvent_2);
		//create tokens attributes
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Age", 1));
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Salary", 0));
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Value", 0));
		tokenType_11.getTokenAttributes().add(Attribute.create(model, "Result", 1));
		// now set the conditions for sequence flows
		setResultConditions(sqAcknowledged, sqRejected, sqRefer);

		// Five workers, available only under the same weekday recurrence as arrivals, serve the
		// referral task; tokens that get there when no worker is free have to wait.
		Resource resource = new Resource(process_1, "Worker");
		resource.setQuantity(5);
		CalendarEvent calendarEvent = new CalendarEvent(model,
				start.getTime(), new TimeSpan(8,0,0),
				new RecurrenceRule
				(
						model, "FREQ=DAILY;" +
								"BYDAY=MO,TU,WE,TH,FR;" +
								"BYHOUR=8"
				));
		Schedule schedule = new Schedule();
		schedule.add(calendarEvent);
		resource.setSchedule(schedule);

		referral.getResourceRule().setResource(resource);
		// The resource expression names "Worker", the same name given to the Resource above.
		referral.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Worker", 1));

		Executive executive = new Executive(model);
		// Unlike the first test, the run is bounded by a TimeSpan(28,0,0,0) horizon, so tokens
		// still inside the process at the end are not counted as completed, and nothing here is
		// asserted.
		executive.run(new CodeTimeSpanExpression(new TimeSpan(28,0,0,0)));		
		System.out.println("\nAccepted");
		System.out.println("\tCount          :"+collectorAccepted.getCount());
		System.out.println("\tAverage Age    :"+collectorAccepted.getAverageAge());
		System.out.println("\tAverage Value  :"+collectorAccepted.getAverageValue());
		System.out.println("\tTotal Value    :"+collectorAccepted.getTotalValue());
		System.out.println("\tAverage Salary :"+collectorAccepted.getAverageSalary());

		System.out.println("\nDeclined");
		System.out.println("\tCount          :"+collectorDeclined.getCount());
		System.out.println("\tAverage Age    :"+collectorDeclined.getAverageAge());
		System.out.println("\tAverage Value  :"+collectorDeclined.getAverageValue());
		System.out.println("\tTotal Value    :"+collectorDeclined.getTotalValue());
		System.out.println("\tAverage Salary :"+collectorDeclined.getAverageSalary());

		System.out.println("\nRefered");
		System.out.println("\tCount          :"+collectorRefereds.getCount());
		System.out.println("\tAverage Age    :"+collectorRefereds.getAverageAge());
		System.out.println("\tAverage Value  :"+collectorRefereds.getAverageValue());
		System.out.println("\tTotal Value    :"+collectorRefereds.getTotalValue());
		System.out.println("\tAverage Salary :"+collectorRefereds.getAverageSalary());

		System.out.println("\nCapacity");
		System.out.println("\tToken Arrived :        "+process_1.getNumberOfProcessesStarted());
		System.out.println("\tToken Completed :      "+process_1.getNumberOfProcessesCompleted());
		System.out.println("\tResource Utilization : "+resource.getDegreeOfUtilization());
		// The average busy time of the referral task is scaled by 60 before printing.
		System.out.println("\tAverage Referral Time: "+referral.getAverageTimeBusy() * 60.0);
	}

	/**
	 * Guards each split branch with a Result equality test. Result 1 goes to accepted, 2 to
	 * declined and 0 to refer. The values match the RESULT_ constants, and the rule only ever
	 * returns one of those three, so each token satisfies exactly one branch.
	 */
	private void setResultConditions(SequenceFlow sqAcknowledged,
			SequenceFlow sqRejected, SequenceFlow sqRefer) throws ScriptCompileException {
		// operator 9 compares the "Result" attribute for equality
		sqAcknowledged.getCondition().setExpression(
				new CodeBinaryExpression
				(
						new CodeTokenAttributeRefExpression("Result"),
						9,
						new CodePrimitiveExpression(1)
				)
		);
		sqRejected.getCondition().setExpression(
				new CodeBinaryExpression
				(
						new CodeTokenAttributeRefExpression("Result"),
						9,
						new CodePrimitiveExpression(2)
				)
		);
		sqRefer.getCondition().setExpression(
				new CodeBinaryExpression
				(
						new CodeTokenAttributeRefExpression("Result"),
						9,
						new CodePrimitiveExpression(0)
				)
		);
	}

	/**
	 * The sample decision rule. For example Age 20, Value 16 gives DECLINED; Age 40, Salary 70,
	 * Value 10 gives ACCEPTED since 35 > 10; Age 40, Salary 20, Value 15 gives REFER since 10 is
	 * not above 15.
	 */
	private class SimRuleImpl implements IBusinessRule{

		@Override
		public long evaluate(long Age, double Salary, double InvestmentValue) {
			long R = RESULT_REFER;
			// The age limits are strict, so ages 25 through 55 inclusive never decline here and
			// always go on to the salary test.
			if
			(
					(Age < 25 && InvestmentValue > 15) 
					||
					(Age > 55 && InvestmentValue > 20)
			) 
			{
				R = RESULT_DECLINED;
			} 
			else if (0.5 * Salary > InvestmentValue) 
			{
				// Reached only when the decline test failed. If half the salary does not exceed
				// the value, R keeps its REFER default.
				R = RESULT_ACCEPTED;
			}
			return R;
		}
	}

	/**
	 * Lets ExecuteBusinessRule take any decision logic; the return value must be one of the three
	 * Result codes for the split conditions to match it.
	 */
	private interface IBusinessRule {
		long evaluate(long Age, double Salary, double InvestmentValue);
	}

	/**
	 * A custom symbol that stamps random input attributes on each token as it arrives, then
	 * forwards it on the symbol's outgoing flow.
	 */
	private class AttributeAssignment extends Symbol {

		/**
		 * Each distribution is registered on the model under its own name, so every
		 * AttributeAssignment instance needs a distinct model to avoid clashing names; each test
		 * here creates one instance per model.
		 */
		private Expression ageDistribution = ExpressionProxy.create(getModel(), "Age Distribution");
		private Expression salary1Distribution = ExpressionProxy.create(getModel(), "Salary1  Distribution") ;
		private Expression salary2Distribution = ExpressionProxy.create(getModel(), "Salary2  Distribution");
		private Expression salary3Distribution = ExpressionProxy.create(getModel(), "Salary3  Distribution");
		private Expression salary4Distribution = ExpressionProxy.create(getModel(), "Salary4  Distribution"); 
		private Expression valueDistribution = ExpressionProxy.create(getModel(), "Value Distribution") ;

		protected AttributeAssignment(IElementContainer container, String name) throws NameAlreadyExistException, ScriptCompileException {
			super(container, name);
			// The entry keys 18, 25, 35, 55 and 65 are the same boundaries assignAttributes uses
			// to pick a salary band.
			UserDistributionIntegerContinuous dud = new UserDistributionIntegerContinuous(this);
			dud.add(new UserDistributionIntegerEntry(18,10));
			dud.add(new UserDistributionIntegerEntry(25,30));
			dud.add(new UserDistributionIntegerEntry(35,40));
			dud.add(new UserDistributionIntegerEntry(55,20));
			dud.add(new UserDistributionIntegerEntry(65,0));
			ageDistribution.setExpression(dud);
			salary1Distribution.setExpression(new TriangularDistribution(this, 10, 20, 25));
			salary2Distribution.setExpression(new TriangularDistribution(this, 15, 35, 50));
			salary3Distribution.setExpression(new TriangularDistribution(this, 40, 70, 150));
			salary4Distribution.setExpression(new TriangularDistribution(this, 30, 50, 100));
			valueDistribution.setExpression(new NegExpDistribution(this, 15));
		}

		@Override
		public String getBpmnTypeName() {
			return "";
		}

		@Override
		protected void addToken(Token token) throws InvalidSequenceFlowException {
			assignAttributes(token);
			SymbolProxy.addToken(token, getSequenceFlow());
		}

		private void assignAttributes(Token token)
		{
			Attribute age = token.getAttributes().get("Age");
			Attribute salary = token.getAttributes().get("Salary");
			Attribute value = token.getAttributes().get("Value");

			// The sampled value is truncated toward zero, so a draw of 24.9 becomes 24 and falls
			// in the first salary band.
			int age_i = (int) ExpressionProxy.evaluateDouble(ageDistribution);
			age.setValue(age_i);

			// The bands are half-open: 18 to 24, 25 to 34, 35 to 54 and 55 to 64 each use their
			// own triangular distribution.
			if(age_i >= 18 && age_i < 25)
			{
				salary.setValue(ExpressionProxy.evaluateDouble(salary1Distribution));
			}
			else if(age_i >= 25 && age_i < 35)
			{
				salary.setValue(ExpressionProxy.evaluateDouble(salary2Distribution));
			}
			else if(age_i >= 35 && age_i < 55)
			{
				salary.setValue(ExpressionProxy.evaluateDouble(salary3Distribution));
			}
			else if(age_i >= 55 && age_i < 65)
			{
				salary.setValue(ExpressionProxy.evaluateDouble(salary4Distribution));
			}
			else
			{
				// Any age outside 18 to 64 gets a zero salary, which makes the accept test in
				// SimRuleImpl fail for any positive value.
				salary.setValue(0.0);
			}

			// Value is drawn independently of age and salary.
			value.setValue(ExpressionProxy.evaluateDouble(valueDistribution));			
		}
	}

	/**
	 * A custom symbol that runs the supplied IBusinessRule on each token's attributes and stores
	 * the code in Result before passing the token on.
	 */
	private class ExecuteBusinessRule extends Symbol {

		private IBusinessRule businessRule;
		protected ExecuteBusinessRule(IElementContainer container, String name, IBusinessRule rule) throws NameAlreadyExistException {
			super(container, name);
			this.businessRule = rule;
		}

		@Override
		public String getBpmnTypeName() {		
			return "";
		}

		@Override
		protected void addToken(Token token)
				throws InvalidSequenceFlowException {
			// Result has to be written before the token is forwarded, because the split right
			// after this symbol evaluates its conditions on that attribute.
			applyBusinessRule(token);
			SymbolProxy.addToken(token, getSequenceFlow());			
		}

		private void applyBusinessRule(Token token) {
			long age = token.getAttributes().get("Age").toLong();
			double salary = token.getAttributes().get("Salary").toDouble();
			double investmentValue = token.getAttributes().get("Value").toDouble();
			// Age is read as a long and the other two as doubles to match the evaluate signature.
			long Result = RESULT_REFER;
			try {
				Result = businessRule.evaluate(age, salary, investmentValue);
			} catch (Exception ex) {
				// Any failure in the rule is rethrown unchecked, stopping the run instead of
				// routing the token with a default Result.
				throw new RuntimeException("Failed to execute the business rule.", ex);
			}
			token.getAttributes().get("Result").setValue(Result);
		}
	}

	/**
	 * Sums the attributes of each token that reaches the end event it listens on; the averages are
	 * computed only when asked for.
	 */
	private class StatsCollector implements IEndEventListener {

		private double totalAge; 
		private double totalValue;
		private double totalSalary;
		private int count;

		@Override
		public void onTokenArrived(Token token) {
			// Age is summed via toLong into a double total, so the average age can be fractional.
			count++;
			totalAge += token.getAttributes().get("Age").toLong();
			totalSalary += token.getAttributes().get("Salary").toDouble();
			totalValue += token.getAttributes().get("Value").toDouble();
		}

		double getTotalValue()
		{
			return totalValue;
		}

		double getAverageSalary()
		{
			// All averages divide double totals by the int count; with no tokens the result is
			// 0.0/0, which is NaN rather than an exception.
			return totalSalary/count;
		}

		double getAverageValue()
		{
			return totalValue/count;
		}

		int getCount()
		{
			return count;
		}

		double getAverageAge()
		{
			return totalAge/count;
		}
	}
}
