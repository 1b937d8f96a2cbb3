package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Instances of Resource represent physical resources within a modeled system.  One or more
 * units of a resource can be allocated to a particular Activity to facilitate simulation.
 * At any given point in time, each Resource instance will exist in a variety of states,
 * most notably <em>Busy</em> and <em>Idle</em>.
 */

public class Resource extends Element implements IElementContainer {

    //
    // Resource state
    //
    private Elements elements;              // Sub-elements
    private Hashtable resourceCache;
    private int quantity = 0;
    private int priority;
    private int available;
    private int maximum;
    private int minimum;
    private int usedCount;
    private int reservedCount;

    //
    // Runtime state
    //
    private ResourceStatistics statistics;
    private Schedule schedule;
    private ResourceCapacity capacity;
    private boolean initialized;
    private Expression timeCost;
    private Expression completionCost;

    //
    // Construction and initialization
    //

    /**
     * Constructs a Resource with the specified name.
     * @param container the container that will hold this resource
     * @param name      the new resource's initial name
     * @throws NameAlreadyExistException thrown if a resource with the given name already
     *  exists in the given resource container
     */
    public Resource(IElementContainer container, String name) throws NameAlreadyExistException {
        super(container, name);
        elements = new Elements();
        statistics = new ResourceStatistics(this);
        minimum = 0;
        maximum = Integer.MAX_VALUE;
        capacity = createCapacity(this);
        timeCost = new Expression(this, "timeCost", 0.0);
        completionCost = new Expression(this, "completionCost", 0.0);
    }

    /**
     * Recursively reports whether this resource's capacity or any sub-resource's capacity has a
     * flag. The loop stops as soon as a flag is found, and the loop's update clause does the
     * recursion, so the body is empty.
     */
    boolean hasFlagInHierarchy() {
        boolean result = getCapacity().hasFlag();
        for (int i = 0;
                (result == false) && (i < this.getElements().size());
                result |= ((Resource)this.getElements().getAt(i)).hasFlagInHierarchy(), i++);
        return result;
    }

    ResourceCapacity createCapacity(Resource associateResource) {
        return new ResourceCapacity(associateResource);
    }

    @Override
    public  String getBpmnTypeName() {
        return "performer";
    }

    ResourceStatistics getStatistics() {
        return statistics;
    }

    ResourceStatistics getResourceStatistics() {
        return statistics;
    }

    /** The statistics the task cycles report their use of this resource to. */
    ResourceStatistics getNodeInfo() {
        return statistics;
    }

    /** The statistics that track the tokens using this resource. */
    ResourceStatistics getData() {
        return statistics;
    }

    /** The time records of the units, per state and per task cycle. */
    UnitTimeline getCalendar() {
        return getStateTimes();
    }

    /** The pool of units of the running capacity. */
    ResourcePool getPool() {
        return capacity.getPool();
    }

    ResourcePool getUnitPool() {
        return getPool();
    }

    /** The time records of the unit states (0 idle, 1 busy, 2 unavailable, 3 overtime). */
    UnitTimeline getStateTimes() {
        return getPool().getTimeline();
    }

    /**
     * Gets the cost of one time unit of use of one unit of this resource.
     * @return the time cost expression
     */
    public Expression getTimeCost() {
        return timeCost;
    }

    /**
     * Gets the fixed cost of each completed use of this resource.
     * @return the completion cost expression
     */
    public Expression getCompletionCost() {
        return completionCost;
    }

    /**
     * Gets the total time cost recorded for this resource.
     * @return the total time cost
     */
    public double getTotalTimeCost() {
        return getStatistics().getTotalTimeCost();
    }

    /**
     * Gets the total completion cost recorded for this resource.
     * @return the total completion cost
     */
    public double getTotalCompletionCost() {
        return getStatistics().getTotalCompletionCost();
    }

    //
    // Accessors
    //

    /**
     * Sets the resource's quantity.    <p>
     * Negative values are treated as zero.  Once the resource has been initialized,
     * the new quantity is applied to the resource's running capacity.
     * @param value    the new quantity
     */
    public void setQuantity(int value) {
        if (value < 0) {
            value = 0;
        }
        // The new value goes to the running capacity only while the capacity still matches the
        // configured quantity. If the capacity has drifted, only the configured value changes.
        // After it is applied, quantity is read back from the capacity so both agree.
        if (initialized && (capacity != null) && (capacity.getQuantity() == getQuantity())) {
            applyQuantity(value);
            quantity = capacity.getQuantity();
        }
        else {
            quantity = value;
        }
    }

    /**
     * Gets the resource's configured quantity.
     * @return the value as specified by {@link #setQuantity(int)}
     * @see #getTotalQuantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Gets the total number of resources present during the simulation.
     * @return the total quantity
     */
    public int getTotalQuantity() {
        return getStatistics().getTotalQuantity();
    }

    /**
     * Sets the number of available resources.
     * @param availableNew  the new number of available resources
     */
    void updateAvailable(int availableNew) {
        // The previous count is recorded before it changes, so the statistics close the period in
        // which that count held.
        getStatistics().recordAvailable(available);
        available = availableNew;
        // The new value is stored before this check, so a negative count is already in place when
        // the exception is thrown.
        if (available < 0) {
            throw new RuntimeException("Resource.available should never be negative");
        }
    }

    void setAvailable(int value) {
        updateAvailable(value);
    }

    /**
     * Returns the current number of available resources.
     * @return the number of available resources
     */
    public int getAvailable() {
        return available;
    }

    /**
     * Sets the maximum number of units of this resource which can be acquired.
     * @param value the new maximum; negative values are treated as zero
     */
    public void setMaximum(int value) {
        if (value < 0) {
            value = 0;
        }
        maximum = value;
    }

    /**
     * Gets the maximum number of units of this resource that should be allocated during the simulation run.
     * @return the maximum resource allocation
     */
    public int getMaximum() {
        return maximum;
    }

    /**
     * Sets the minimum quantity of this Resource to acquire.
     * This is often useful when you want to be sure that a minimum number of resources is allocated to complete an activity.
     *
     * @param       value the new minimum; negative values are treated as zero
     */
    public void setMinimum(int value) {
        if (value < 0) {
            value = 0;
        }
        minimum = value;
    }

    /**
     * Gets the minimum quantity of this resource that should be allocated to meet activity requirements.
     * @return the minimum resource allocation
     */
    public int getMinimum() {
        return minimum;
    }

    int getUsedCount() {
        return usedCount;
    }

    void addUsedCount(int value) {
        usedCount += value;
    }

    int getReservedCount() {
        return reservedCount;
    }

    void addReservedCount(int value) {
        reservedCount += value;
    }

    /**
     * Gets the total number of this resource available during the simulation run including usage time and idle time.
     * @return the total number of resource available for the specific duration of the model
     */
    public int getTotalAvailable() {
        return getStatistics().getTotalAvailable();
    }

    /**
     * Gets the resource's priority.  A higher value indicates a higher priority for allocating.
     * @return the priority's numerical value
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the resource's priority.  A higher value indicates a higher priority for allocating.
     * @param value the priority's numerical value; negative values are treated as zero
     */
    public void setPriority(int value) {
        if (value < 0) {
            value = 0;
        }
        priority = value;
    }

    /**
     * Gets the total number of tasks completed using this resource.
     * @return the total number of tasks completed using this
     * @see ResourceStatistics#getNumberCompleted
     */
    public long getNumberCompleted() {
        return getStatistics().getNumberCompleted();
    }

    public ResourceTokenCollection getTokenCollection() {
        return getStatistics().getTokenCollection();
    }

    /**
     * Gets the number of times this resource has been used.
     * This value is equal to the number of times a unit of this resource has been seized or anticipated
     * @return the number of uses by tasks
     * @see ResourceStatistics#getNumberStarted
     */
    public long getNumberStarted() {
        return getStatistics().getNumberStarted();
    }

    /**
     * Gets the number of times this resource has been used directly.
     * This value is equal to the number of times a unit of this resource has been seized but not anticipated
     * @return the number of uses by tasks
     * @see ResourceStatistics#getNumberStartedImmediately
     */
    public long getNumberStartedImmediately() {
        return getStatistics().getNumberStartedImmediately();
    }

    /**
     * Gets the total time this resource has been allocated to tasks for the specified cycle.
     * @param cycle the index of the specified cycle, starting at zero.
     * @return the total time this resource has been allocated to tasks for the specified cycle
     */
    public double getTotalTimeForCycle(int cycle) {
        return getStatistics().getTotalTimeForCycle(cycle);
    }

    /**
     * Gets the total time this resource has been allocated to tasks.
     * @return the total time this resource has been allocated to tasks
     * @see #getTotalTimeBusy
     */
    public double getTotalTimeForTask() {
        return getStatistics().getTotalTimeBusy();
    }

    /**
     * Gets the total time this resource has been available.
     * @return the total time this resource has been available
     * @see #getTotalTimeUnAvailable
     */
    public double getTotalTimeAvailable() {
        return getStatistics().getTotalTimeAvailable();
    }

    /**
     * Gets the total time this resource has been in an unavailable state.
     * @return the total time this resource has been unavailable
     * @see #getTotalTimeAvailable
     */
    public double getTotalTimeUnAvailable() {
        return getStatistics().getTotalTimeUnAvailable();
    }

    /**
     * Return the total time that the resource was allocated to tasks.
     * This does not include the time spent on Preemption, Startup and Shutdown.
     * @return the total time that the resource was allocated to tasks
     * @see #getTotalOvertime
     * @see #getTotalTimeIdle
     */
    public double getTotalTimeBusy() {
        return getStatistics().getTotalTimeBusy();
    }

    /**
     * Gets the total time the resource spent on Preemption, Startup and Shutdown.
     * @return the total time the resource spent on Preemption, Startup and Shutdown
     * @see #getTotalTimeBusy
     * @see #getTotalTimeIdle
     */
    public double getTotalOvertime() {
        return getStatistics().getTotalOvertime();
    }

    /**
     * Gets the total time the resource spent in Idle state for the simulation period.
     * @return the total time the resource spent in Idle state for the simulation period
     * @see #getTotalTimeBusy
     * @see #getTotalOvertime
     */
    public double getTotalTimeIdle() {
        return getStatistics().getTotalTimeIdle();
    }

    /**
     * Gets the degree of utilization of this resource.
     * This is the ratio of Total Time for Task to Total Time Available
     * @return The degree of utilization of this resource
     * @see #getTotalTimeForTask
     * @see #getTotalTimeAvailable
     */
    public double getDegreeOfUtilization() {
        return getStatistics().getDegreeOfUtilization();
    }

    /**
     * Gets the number of elapsed cycles for this resource.
     * @return the number of elapsed cycles
     */
    public int getNumberOfCycles() {
        return statistics.getNumberOfCycles();
    }

    /**
     * Gets the average number of this resource available during the simulation.
     * The number of this resource that is available at any specific time is multiplied
     * by the proportion of time to the total time that this number is available.
     * This is suitable for varying quantities and schedules.
     * @return the average number of this resource available for the simulation period
     */
    public double getAverageNumberAvailable() {
        return getStatistics().getAverageNumberAvailable();
    }

    /**
     * Gets the total number of successful interruptions of this resource.
     * @return the total number of successful interruptions of this resource.
     */
    public long getNumberInterruptions() {
        return getStatistics().getNumberInterruptions();
    }

    /**
     * Gets the total number of interruptions of this resource for the specified cycle.
     * @param cycle the index of the specified cycle, starting at zero.
     * @return the total number of interruptions of this resource for the specified cycle.
     */
    public long getNumberInterruptionsForCycle(int cycle) {
        return getStatistics().getNumberInterruptionsForCycle(cycle);
    }

    //
    // Operations
    //

    private void applyQuantity(int value) {
        capacity.setQuantity(value);
    }

    //
    // Lifetime operations
    //

    @Override
    protected void initialize() throws SimulationException {
        // This guard makes initialize run at most once until reset clears the flag. It only
        // resets, sorts and initializes the capacity on the first call.
        if (!initialized) {
            // Reset sets initialized to false, so the flag has to be set last, after the capacity
            // is initialized.
            reset();
            getElements().initialize();
            // Sub-elements may have been renamed or replaced since the last lookup, so cached
            // findResource results, including cached misses, are dropped.
            resourceCache = null;
            // Sub-resources are ordered with the highest priority first. Lookups and iterations
            // over the elements see that order.
            getElements().sort(CompareByPriority.getInstance());
            capacity.initialize();
            initialized = true;
        }
    }
    @Override
    protected void reset() {
        // Available units start each run at the configured quantity. The capacity is reset on its
        // own just after.
        available = quantity;
        statistics.reset();
        capacity.reset();
        initialized = false;
    }
    @Override
    public void resetStatistics() {
        super.resetStatistics();
        statistics.resetStatistics();
        capacity.resetStatistics();
    }

    //
    // Implementation of IElementContainer interface
    //
    @Override
    public Elements getElements(){
        return elements;
    }

    @Override
    public IElementContainer getParentContainer() {
        return getContainer();
    }

    //
    // Operations
    //
    Resource findResource(String fullName) {
        // Results are cached by the exact fullName string, so names that differ only in case are
        // cached separately, even though matching ignores case. A miss is stored as a reference
        // holding null, so repeated failing lookups skip the search.
        Resource result = null;
        if (resourceCache == null) {
            resourceCache = new Hashtable();
        }
        NullableResourceReference cacheRef = (NullableResourceReference)resourceCache.get(fullName);
        if (cacheRef == null) {
            // For a dotted path like "A.B.C", the search finds A anywhere under this resource,
            // then B anywhere under A, then C anywhere under B. If any step finds nothing, the
            // result is null.
            String[] names = splitPath(fullName);
            if (names.length > 1) {
                result = searchResource(this, names[0]);
                if (result != null) {
                    int index = 1;
                    while ((index < names.length) && (result != null)) {
                        result = searchResource(result, names[index]);
                        index++;
                    }
                }
            }
            else {
                result = searchResource(this, fullName);
            }
            resourceCache.put(fullName, new NullableResourceReference(result));
        }
        else {
            result = cacheRef.getResource();
        }
        return result;
    }

    /**
     * This is a depth-first search. It checks the root's name first, then each child's name before
     * descending into that child. The first case-insensitive match wins, and the elements are in
     * priority order after initialize.
     */
    private Resource searchResource(Resource root, String partialName) {
        // Debug level 4 enables verbose search tracing
        if (getModel().getLogger().getDebugLevel() == 4) {
            getModel().getLogger().debugVerbose(this, "Searching resource \"{0}\" for \"{1}\"", new Object[]{root.getName(), partialName});
        }
        if (root.getName().equalsIgnoreCase(partialName)) {
            if (getModel().getLogger().getDebugLevel() == 4) {
                getModel().getLogger().debugVerbose(this, "*Found resource \"{0}\"", new Object[]{partialName});
            }
            return root;
        }
        else {
            Resource result = null;
            for (int i=0; i < root.getElements().size(); i++) {
                Resource currentElement = (Resource) root.getElements().getAt(i);
                if (currentElement.getName().equalsIgnoreCase(partialName)) {
                    if (getModel().getLogger().getDebugLevel() == 4) {
                        getModel().getLogger().debugVerbose(this, "**Found resource \"{0}\"", new Object[]{partialName});
                    }
                    result = currentElement;
                    break;
                }
                else {
                    Resource child = searchResource(currentElement, partialName);
                    if (child != null) {
                        result = child;
                        break;
                    }
                }
            }
            return result;
        }
    }

    private static String[] splitPath(String fullName) {
        // The argument is a regex, so the dot is bracketed to split on a literal dot. Trailing
        // empty segments are dropped, so "A." yields just "A".
        return fullName.split("[.]");
    }

    /**
     * A Hashtable cannot store null values, so this wrapper lets the cache remember a lookup that
     * found nothing.
     */
    private static class NullableResourceReference {
        private Resource resource = null;
        NullableResourceReference(Resource value) {
            resource = value;
        }
        Resource getResource() {
            return resource;
        }
    }

    /**
     * Looks up the registered resource by name in the reference's own container. If it is not
     * found there, a warning with code 19 is raised and the registered resource itself is
     * returned. A null registered resource yields null.
     */
    static Resource resolveReference(Element reference, Resource registeredResource) {
        Resource result = null;
        if (registeredResource != null) {
            result = (Resource) reference.getContainer().getElements().find(registeredResource.getName());
            if (result == null) {
                // An invalid or non-existent reference has been detected.  A warning is raised
                // and the registered resource is used instead.
                String message = MessageFormat.format(
                    registeredResource.getRB().getString("ResourceReference_Warning_fmt"),
                    new Object[]{registeredResource.getLoggableName(), reference.getLoggableName()});
                reference.getContainer().getModel().getModelEventManager().onModelWarning(
                    reference,
                    19,
                    message);
                result = registeredResource;
            }
        }
        return result;
    }

    @Override
    protected Object clone(IElementContainer destContainer, String newName) throws CloneNotSupportedException {
        // The copy starts with its own statistics, elements, capacity and an empty cache, so it
        // shares no runtime state with this resource.
        Resource copy = (Resource)super.clone(destContainer, newName);
        copy.statistics = (ResourceStatistics)getStatistics().copyFor(copy);
        copy.elements = new Elements();
        copy.capacity = createCapacity(copy);
        copy.resourceCache = null;
        copy.timeCost = (Expression)timeCost.clone(copy);
        copy.completionCost = (Expression)completionCost.clone(copy);

        // A snapshot of the children is iterated, so the loop is not affected by changes to the
        // collection during cloning. Each child is cloned into the copy under its own name.
        Elements collection = Elements.copyOf(elements);
        for (int i = 0; i < collection.size(); i++) {
            Element current = collection.getAt(i);
            current.clone(copy, current.getName());
        }
        return copy;
    }

    /**
     * Returns true if this resource is searchResource or lies anywhere below it. The recursion
     * walks searchResource's sub-resources, not this resource's.
     */
    boolean containsResource(Resource searchResource) {
        boolean result = false;
        if (this.equals(searchResource)) {
            result = true;
        }
        else {
            int i = 0;
            while ((i < searchResource.getElements().size()) && !result) {
                result |= this.containsResource((Resource)searchResource.getElements().getAt(i));
                i++;
            }
        }
        return result;
    }

    /**
     * Gets the schedule assigned to this resource.
     * @return the schedule
     */
    public Schedule getSchedule() {
        return schedule;
    }
    public void setSchedule(Schedule sch) {
        schedule = sch;
    }
    ResourceCapacity getCapacity() {
        return capacity;
    }
    public int[] getStates() {
        int[] states;
        // A resource that has sub-resources reports no states of its own. Only leaf resources
        // expose their capacity's states.
        if (getElements().size() != 0) {
            states = new int[0];
        }
        else {
            states = getCapacity().getStates();
        }
        return states;
    }

    /**
     * CompareByPriority is used to compare two resources by priority.  Higher priority is sorted first.
     */

    private static class CompareByPriority implements Comparator {
        private static Comparator instance = new CompareByPriority();
        static Comparator getInstance() {
            return CompareByPriority.instance;
        }

        public int comparePriority(Element obj1, Element obj2) {
            Resource rsrc1 = (Resource) obj1;
            Resource rsrc2 = (Resource) obj2;
            // Subtracting sorts higher priority first. Priorities are clamped to zero or more, so
            // the difference cannot overflow.
            return rsrc2.getPriority()-rsrc1.getPriority();
        }
        @Override
        public int compare(Object o1, Object o2) {
            return comparePriority((Element)o1, (Element)o2);
        }
    }
}
