package com.belrotro.lsim.simulation.statistics;

import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.SequenceFlows;
import com.belrotro.lsim.simulation.core.StabilitySplitJunction;
import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

import java.util.ArrayList;

/**
 * A helper class that provides additional statistic functions.<br>
 * <br>
 * Functionality included -<br>
 * Log gamma and incomplete gamma functions<br>
 * Chi square statistic and test<br>
 */
public final class StatisticsHelper {
	//Constants used for the incomplete Gamma function
	private static final double 	DOUBLE_EPSILON     = 2.22E-16;
    private static final int    	MAX_ITERATIONS 	   = 1000;
    private static final double 	CONVERGENCE_EPSILON= 8.88E-16;

    //Constants used for the log gamma function
    private static final double EULER_MASCHERONI 		= -0.5772156649015329;
    private static final double GAMMA_SERIES_OFFSET 	= 0.42278433509846713;
    private static final double LN_6 					= 1.791759469228055;

    private static final double[] GAMMA_NUM_LOW = new double[] {
            4.945235359296727, 201.8112620856775, 2290.8383738313464,
            11319.672059033808, 28557.246356716354, 38484.962284437934,
            26377.487876241954, 7225.813979700288};
    private static final double[] GAMMA_DEN_LOW = new double[] {
            67.48212550303778, 1113.3323938571993, 7738.757056935398,
            27639.870744033407, 54993.102062261576, 61611.22180066002,
            36351.2759150194, 8785.536302431014};
    private static final double[] GAMMA_NUM_MID = new double[] {
            4.974607845568932, 542.4138599891071, 15506.93864978365,
            184793.29044456323, 1.0882047694688288E06, 3.33815296798703E06,
            5.106661678927353E06, 3.0741090548505397E06};
    private static final double[] GAMMA_DEN_MID = new double[] {
            183.03283993705926, 7765.049321445006, 133190.38279660742,
            1.1367058213219696E06, 5.267964117437947E06, 1.3467014543111017E07,
            1.7827365303532742E07, 9.533095591844354E06};
    private static final double[] GAMMA_NUM_HIGH = new double[] {
            14745.0216605994, 2.4268133694867045E06, 1.2147555740450932E08,
            2.663432449630977E09, 2.940378956634554E10, 1.702665737765399E11,
            4.926125793377431E11, 5.606251856223951E11};
    private static final double[] GAMMA_DEN_HIGH = new double[] {
            2690.5301758708993, 639388.5654300093, 4.135599930241388E07,
            1.120872109616148E09, 1.4886137286788137E10, 1.0168035862724382E11,
            3.4174763455073773E11, 4.463158187419713E11};
    private static final double[] STIRLING_COEFFS = new double[] {
            -0.001910444077728, 0.00084171387781295, -0.0005952379913043012,
            0.0007936507935003503, -0.0027777777777776816,
            0.08333333333333333, 0.0057083835261};

    //Limits and constants used by the log gamma function
    private static final double STIRLING_LIMIT        = 2.25E76;
    private static final double GAMMA_SPLIT_POINT     = 0.6796875;
    private static final double SQRT_TWO_PI           = 2.5066282746310007;
    private static final double LOG_SQRT_TWO_PI       = Math.log(SQRT_TWO_PI);
    public static final double LOG_GAMMA_X_MAX_VALUE = 2.55E305;
    private static final double DOUBLE_MIN_NORMAL     = 2.23E-308;

    //Caches for log gamma function
    private static double cachedLogGamma = 0;
    private static double cachedLogGammaArg = 0;

    /**
     * Returns natural logarithm of the gamma function; returns Double.MAX_VALUE for x values less than or equal to zero
     * or greater than LOG_GAMMA_X_MAX_VALUE.
     *
     * @param x double value
     * @return natural logarithm of gamma(x)
     */
    public static double logGamma(double x) {
        double z = x;

        // The cache holds a single argument and result in static fields shared by all callers, so
        // repeated calls with the same x skip the evaluation; concurrent callers can interleave
        // the two writes.
        if ( x == cachedLogGammaArg ) {
            return cachedLogGamma;
        }

        double result = 0;

        // Written as a negated range so that NaN, zero, negatives and values above
        // LOG_GAMMA_X_MAX_VALUE all land here and return Double.MAX_VALUE.
        if (!(z > 0.0 && z <= LOG_GAMMA_X_MAX_VALUE)) {
	       result = Double.MAX_VALUE;

	    } else if (z <= DOUBLE_EPSILON) {
	        // Below DOUBLE_EPSILON gamma(z) is close enough to 1/z that -log(z) is the whole
	        // result.
	        result = -Math.log(z);

	    } else if (z <= 1.5) {
	        double y;
	        // Below GAMMA_SPLIT_POINT the expansion is taken about zero with -log(z) added, since
	        // log gamma(z) = log gamma(z+1) - log z; above it the expansion is about one.
	        if (z < GAMMA_SPLIT_POINT) {
	        	result = -Math.log(z);
	            y = z;
	        } else {
	        	result = 0.0;
	            y = z - 1;
        	}
	        // Between 0.5 and GAMMA_SPLIT_POINT the polynomial is evaluated at w = z - 1 using the
	        // mid-range coefficients, while result keeps the -log(z) term set above.
	        if (z > 0.5 && z < GAMMA_SPLIT_POINT) {
	            double w = z - 1.0;
	            double pol = 1.0;
	            double rational = 0;
	            // Both polynomials are built by Horner's rule over eight coefficients; the
	            // denominator starts at 1 so it is monic.
	            for(int i = 0; i < 8; i++) {
		            rational = rational*w + GAMMA_NUM_MID[i];
		            pol = pol*w + GAMMA_DEN_MID[i];
		        }
	            rational /= pol;
	            result += w*(GAMMA_SERIES_OFFSET + w*rational);
	        } else {
	        	double pol = 1.0;
		        double rational = 0;
	            for(int i = 0; i < 8; i++) {
	                rational = rational*y + GAMMA_NUM_LOW[i];
	                pol = pol*y + GAMMA_DEN_LOW[i];
		        }
		        rational /= pol;
	            result += y*(EULER_MASCHERONI + y*rational);
	        }
	    } else if (z <= 4.0) {
	        double y = z - 2.0;
	        double rational = 0;
	        double pol = 1.0;
	        for(int i = 0; i < 8; i++) {
	            rational = rational*y+ GAMMA_NUM_MID[i];
	            pol = pol*y + GAMMA_DEN_MID[i];
	        }
	        rational /= pol;

	        // The expansion here is centred on z = 2, where log gamma is zero, so no constant term
	        // is added.
	        result = y*(GAMMA_SERIES_OFFSET + y*rational);
        } else if (z <= 12.0 ) { //4 < z <= 12
	        double y = z - 4;
	        // The denominator starts at -1, which makes the rational term negative relative to the
	        // other ranges.
	        double pol = -1;
	        double rational = 0;
	        for(int i = 0; i < 8; i++) {
	            rational = rational*y + GAMMA_NUM_HIGH[i];
	            pol = pol*y + GAMMA_DEN_HIGH[i];
	        }
	        rational /= pol;
	        // LN_6 is log gamma(4) = log 3!, the value at the centre y = 0 of this range.
	        result = LN_6 + y * rational;
	     } else { //z > 12
	        // Stirling's approximation; the correction series is skipped above STIRLING_LIMIT
	        double rational = 0.0;
	        // Above STIRLING_LIMIT the correction series is negligible, and zz = z*z could
	        // overflow, so rational stays 0.
	        if (z <= STIRLING_LIMIT) {
	            rational = STIRLING_COEFFS[6];
		        double zz = z * z;
		        for(int i = 0; i < 6; i++) {
			        rational = rational /zz + STIRLING_COEFFS[i];
		        }
	        }
	        rational /= z;
	        double logZ = Math.log(z);
	        // Stirling: log gamma(z) ~ (z - 0.5) log z - z + log sqrt(2 pi) + correction/z; the
	        // terms are regrouped as -0.5 log z + z(log z - 1).
	        result = rational + LOG_SQRT_TWO_PI - 0.5 * logZ + z*(logZ-1.0);
        }
        cachedLogGammaArg = x;
        cachedLogGamma = result;
        return result;
    }

    /**
     * Regularized lower incomplete gamma function, evaluated by a series expansion for x &lt; a + 1
     * and by a continued fraction otherwise.
     *
     * @param a value
     * @param x value
     * @return calculated value, 0 if a &lt;= 0, x &lt;= 0 or a &gt; LOG_GAMMA_X_MAX_VALUE
     */
    public static double incompleteGamma(double a, double x) {
        if (x <= 0.0 || a <= 0.0 || a > LOG_GAMMA_X_MAX_VALUE) {
            return 0.0;
        }
        // The series converges fastest for x < a + 1 and the continued fraction otherwise; the
        // latter gives the upper function, hence 1 minus it.
        return x < a + 1.0 ?  gammaSeries(a, x) : 1.0 - gammaContinuedFraction(a, x);
    }

    private static double gammaSeries(final double a, final double x) {
        double ap = a;
        double del = 1.0 / a;
        double sum = del;
        // Terms are x^n / (a(a+1)...(a+n)); the loop stops once a term drops below
        // CONVERGENCE_EPSILON relative to the sum, otherwise it throws after MAX_ITERATIONS.
        for (int i = 1; i < MAX_ITERATIONS; i++) {
            ap += 1.0;
            del *= x / ap;
            sum += del;
            if (del < sum * CONVERGENCE_EPSILON) {
                // Scales the series by x^a e^-x / gamma(a), computed in log space to avoid
                // overflow.
                return sum * Math.exp(-x + a * Math.log(x) - logGamma(a));
            }
        }
        throw new RuntimeException("Maximum iterations exceeded: " +
            "please file a bug report.");
    }

    private static double gammaContinuedFraction(final double a, final double x) {
        double b = x + 1.0 - a;
        // Modified Lentz evaluation: c starts at a huge value standing in for an infinite leading
        // term, and both c and d are clamped to DOUBLE_MIN_NORMAL so no division by zero occurs.
        double c = 1.0 / DOUBLE_MIN_NORMAL;
        double d = 1.0 / b;
        double h = d;
        double del = 0.0;
        // del starts at 0 so the loop condition holds on the first pass; iteration ends when a
        // step changes h by less than CONVERGENCE_EPSILON.
        for (int i = 1; i < MAX_ITERATIONS && Math.abs(del - 1.0) > CONVERGENCE_EPSILON; i++) {
            final double an = - i * (i - a);
            b += 2.0;
            d = an * d + b;
            c = b + an / c;
            if (Math.abs(c) < DOUBLE_MIN_NORMAL) {
                c = DOUBLE_MIN_NORMAL;
            }
            if (Math.abs(d) < DOUBLE_MIN_NORMAL) {
                c = DOUBLE_MIN_NORMAL;
            }
            d = 1.0 / d;
            del = d * c;
            h *= del;
        }

        return Math.exp(-x + a * Math.log(x) - logGamma(a)) * h;
    }


    /**
     * Calculates the chi-square statistic between the array of expected values and observed values.
     *
     * @param expected - expected values
     * @param observed - observed values
     * @return chi-square statistic
     */
	public static double chiSquare(double[] expected, double[] observed) {
		double summation = 0;
		double difference = 0;
		// Iterates over observed, so expected must be at least as long; a zero expected entry
		// yields infinity or NaN.
		for (int j = 0; j < observed.length; j++) {
			difference = observed[j] - expected[j];
			summation += difference * difference / expected[j];
		}
		return summation;
	}

    /**
     * Tests whether the observed values conform to the expected values.
     *
     * @param expected expected values
     * @param observed observed values
     * @param confidencelevel significance level of the test
     * @return true if the chi-square statistic is below the critical value
     * @throws OutOfBoundsException
     */
    public static boolean chiSquaredTest(double[] expected, double[] observed, double confidencelevel) throws OutOfBoundsException{
	    // The critical value is the chi-square quantile at 1 - confidencelevel with n - 1 degrees
	    // of freedom; with one category that is zero degrees of freedom.
	    return (chiSquare(expected, observed) < (new ChiSqrDistribution(expected.length - 1).inverse(1.0-confidencelevel)));
	}

    /**
     * To test whether a actual split from StabilitySplitJunction conforms to its defined stability split.
     * <br>
     * If only one outgoing branch has a positive stability the hypothesis passes; if the junction has no
     * outgoing flows it fails.
     *
     *
     * @param junction Stability split junction
     * @return boolean true if the stability test pass else the hypothesis fails
     * @throws OutOfBoundsException
     */
	public static boolean chiSquaredTest(StabilitySplitJunction junction) throws OutOfBoundsException {
	    boolean stabilityConform = false;

	    ArrayList<Double> expectedValue = new ArrayList<Double>();
	    ArrayList<Double> observedValue = new ArrayList<Double>();

        //Define expected and observed as arrays
        double [] expected;
        double [] observed;

        double totalFlow = 0;
        double theoreticalStability = 0;
        SequenceFlows outSequenceFlows = junction.getOutgoingSequenceFlows();
        SequenceFlow oFlow = null;
        String condition  = "";

        if (outSequenceFlows != null){
            // Each condition expression is parsed as a number and treated as the branch's expected
            // weight; a non-numeric expression throws NumberFormatException.
            totalFlow = sumOfConditionValues(outSequenceFlows);

            for (int i =0; i < outSequenceFlows.size();i++){
                oFlow = (SequenceFlow)outSequenceFlows.elementAt(i);
                condition = oFlow.getCondition().getExpression();

                // Only branches with a positive weight enter the test, but totalFlow still sums
                // every branch.
                if (Double.parseDouble(condition) > 0){
                    expectedValue.add(new Double(Double.parseDouble(condition)));
                    // The observed value is the branch's share of all quantities scaled to the
                    // weight total, so it is comparable with the expected weight.
                    theoreticalStability = getFlowStability(outSequenceFlows,oFlow,totalFlow);
                    observedValue.add(new Double(theoreticalStability));

                }
            }
            //Determine arrays of observed and expected
            expected = new double[expectedValue.size()];
            for (int i =0;i<expectedValue.size();i++){
                expected[i] = ((Double)expectedValue.get(i)).doubleValue();
            }

            observed = new double[observedValue.size()];
            for (int i =0;i<observedValue.size();i++){
                observed[i] = ((Double)observedValue.get(i)).doubleValue();
            }

            // A single positive branch leaves nothing to compare, so it passes; with none,
            // expected is empty and the test is still run.
            if (expected.length == 1){
                stabilityConform = true;
            } else{
                stabilityConform = chiSquaredTest(expected,observed,junction.getConfidenceInterval());
            }
        }


	    return stabilityConform;
	}

    public static double getFlowStability(SequenceFlows oFlows, SequenceFlow flow,double totalCondition){
        long totalFlow = getTotalQuantity(oFlows);
        // Example: quantities 30 and 70 with weight total 10 give 30/100 * 10 = 3 for the first
        // flow. A zero total quantity gives NaN.
        double value = ((flow.getQuantity()/(double)totalFlow) * totalCondition);
        return value;
    }

	public static double getFlowStability(SequenceFlows oFlows, SequenceFlow flow){
	    long totalFlow = getTotalQuantity(oFlows);
	    double conditionTotal = sumOfConditionValues(oFlows);
	    double value = ((flow.getQuantity()/(double)totalFlow) * conditionTotal);
	    return value;
	}

	private static double sumOfConditionValues(SequenceFlows oFlows){
	    double total = 0;
	    
	    for (int i =0; i< oFlows.size();i++){
	        SequenceFlow flow = (SequenceFlow)oFlows.elementAt(i);
	        total = total + Double.parseDouble(flow.getCondition().getExpression());
	    }

	    return total;
	}

    public static long getTotalQuantity(SequenceFlows oFlows){
        long quantity = 0;
        for (int i =0; i < oFlows.size();i++){
            // The sum is held as a long so large counts do not overflow an int.
            quantity = quantity + ((SequenceFlow)oFlows.elementAt(i)).getQuantity();
        }

        return quantity;
    }
}
