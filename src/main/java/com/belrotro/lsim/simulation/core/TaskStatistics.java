/*
 * Keeps the counts, tallies and time-weighted accumulators for one task, and answers report
 * queries for either a task definition or one of its runtime clones. On a clone, the record
 * methods run at token events and change the fields directly. Several of them first push the
 * current level of a derived count (waiting, pending, busy, remaining, in flight) into an
 * accumulator, and only then change a counter. On a definition, most queries keep no data of their
 * own; they sum, pool or take the min or max over each clone's statistics. resetStatistics zeroes
 * the data for a period but carries the derived levels forward, and copyFor builds the instance
 * used by each clone.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.util.Set;
import java.util.Vector;

/**
 * Each instance belongs to one task. In nearly every query, whether that task is a definition
 * decides between combining the clones and reading the local fields. Cloneable lets copyFor start
 * from Object.clone.
 */
class TaskStatistics implements Cloneable {

    // 保留任务定义（模板）或任务克隆（运行时实例）的引用
    private TaskBase task;
    // 任务的入队次数统计
    private long entryCount;
    // 任务的出队次数统计
    private long exitCount;
    // 完成的Token数量统计
    private long completedCount;
    // pass计数
    private long passCount;
    // 到达计数
    private long arrivalCount;
    // 忙碌状态下结束的Token数量
    private long busyDoneCount;
    // 空闲状态下结束的Token数量
    private long idleDoneCount;
    // 忙碌状态下取消的Token数量
    private long busyCancelCount;
    // 空闲状态下取消的Token数量
    private long idleCancelCount;
    // 与本任务关联的Token集合
    private TaskTokenCollection tokens;
    // Token的重试次数统计
    private long retryCount;
    // 等待时间总额统计
    private Tally waitTally;
    // 等待Token数量的time-weighted累计统计器
    private Accumulator waitAccumulator;
    // 排队时间总额统计
    private Tally queueTally;
    // 阻塞时间总额统计
    private Tally blockTally;
    // 排队Token数量的time-weighted累计统计器
    private Accumulator pendingAccumulator;
    // 忙碌Token数量的time-weighted累计统计器
    private Accumulator busyAccumulator;
    // 上次统计重置的时间
    private double resetTime = 0.0;
    // 服务时间总额统计
    private Tally serviceTally;
    // 时间成本总额统计
    private Tally timeCostTally;
    // 完成成本总额统计
    private Tally completionCostTally;
    // 剩余Token数量的time-weighted累计统计器
    private Accumulator queueAccumulator;
    // 到达时记录的数值统计
    private Tally arrivalTally;
    // 在途Token数量的time-weighted累计统计器（pass-arrival的值）
    private Accumulator inFlightAccumulator;
    // 资源使用量总额统计
    private Tally resourceTally;
    // 挂起计数
    private long pendingCount;
    // 绕行计数
    private long bypassCount;
    // 抢占计数
    private long preemptCount;
    // 净绕行数（绕行-抢占）的累计统计器
    private Accumulator spanAccumulator;
    // 阻塞Token数量累计统计器（Accumulator）
    private Accumulator blockedAccumulator;

    // 构造一个新的TaskStatistics实例，并将其绑定到指定的模板/克隆实例
    protected TaskStatistics(TaskBase task) {
        // The accumulators are built from the task's model and the token collection from the task
        // itself. The task and its model must therefore already be set when this constructor runs;
        // a null task fails at the first dereference.
        this.task = task;
        waitTally = new Tally();
        queueTally = new Tally();
        blockTally = new Tally();
        serviceTally = new Tally();
        arrivalTally = new Tally();
        resourceTally = new Tally();
        timeCostTally = new Tally();
        completionCostTally = new Tally();
        retryCount = 0L;
        tokens = new TaskTokenCollection(this.task);
        waitAccumulator = new Accumulator(task.getModel());
        pendingAccumulator = new Accumulator(task.getModel());
        busyAccumulator = new Accumulator(task.getModel());
        queueAccumulator = new Accumulator(task.getModel());
        inFlightAccumulator = new Accumulator(task.getModel());
        resetTime = 0.0;
        spanAccumulator = new Accumulator(task.getModel());
        blockedAccumulator = new Accumulator(task.getModel());
    }

    // 获取阻塞Token统计的时间跨度
    double getBlockedTimeSpan() {
        // The blocked accumulator is fed only by sampleSnapshot. On a definition, these three
        // readers return the definition's own accumulator and do not combine the clones.
        return blockedAccumulator.getTimeSpan();
    }

    // 获取阻塞Token统计的总和
    double getBlockedSum() {
        return blockedAccumulator.getSumTotal();
    }

    // 获取阻塞Token统计的平均值
    double getBlockedMean() {
        return blockedAccumulator.getMean();
    }

    // 获取到达值的总和，或在途Token数量的时间累计值
    double getTotalQueueTime(boolean timeRelated) {
        // if TaskStatistics is tied to a definition, collect the values from its clones
        double value = 0.0;
        // A definition adds up each clone's result for the same flag, so with no clones it returns
        // 0.0.
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getTotalQueueTime(timeRelated);
            }
        } else {
            // With timeRelated set, the current in-flight count is pushed into the accumulator
            // before its time-weighted sum is read, so the query itself adds a sample. Otherwise
            // the result is the plain sum of the values passed to recordArrival.
            if (timeRelated) {
                inFlightAccumulator.update(getInFlightCount());
                value = inFlightAccumulator.getSumTotal();
            } else {
                value = arrivalTally.getSum();
            }
        }
        return value;
    }

    // 获取pass计数
    long getPassCount() {
        // if TaskStatistics is tied to a definition, collect pass count from its clones
        long value = 0L;
        // Pass and arrival counts are summed over the clones on a definition; a clone returns its
        // own field.
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getPassCount();
            }
        } else {
            value = passCount;
        }
        return value;
    }

    long getArrivalCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getArrivalCount();
            }
        } else {
            value = arrivalCount;
        }
        return value;
    }

    /**
     * For example, 5 passes and 3 arrivals give 2 tokens in flight. resetStatistics subtracts
     * arrivals from passes before zeroing arrivals, so this difference is the same after a reset.
     */
    long getInFlightCount() {
        // passCount - arrivalCount = tokens in flight
        long p = getPassCount();
        long a = getArrivalCount();
        return p - a;
    }

    /**
     * Same shape as getTotalQueueTime. timeRelated samples the waiting count into waitAccumulator
     * and returns its time-weighted sum. Otherwise the result is the sum of the wait times tallied
     * by recordCompletion, recordDone and recordCancel.
     */
    double getTotalWaitTime(boolean timeRelated) {
        // if TaskStatistics is tied to a definition, collect wait time from its clones
        double value = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getTotalWaitTime(timeRelated);
            }
        } else {
            if (timeRelated) {
                waitAccumulator.update(getWaitingCount());
                value = waitAccumulator.getSumTotal();
            } else {
                value = waitTally.getSum();
            }
        }
        return value;
    }

    /**
     * Divides the time-weighted pending-count sum by the time elapsed since this instance's last
     * reset. For example, a sum of 50 over 10 time units gives 5.0. Zero or negative elapsed time
     * returns 0.0 instead of dividing.
     */
    public double getThroughputRate() {
        double value = 0.0;
        double now = task.getModel().getCurrentTime();
        // resetTime belongs to this instance, so a definition divides the sum of its clones by the
        // time since the definition itself was reset.
        double deltaTime = now - resetTime;
        if (deltaTime > 0.0) {
            if (task.isDefinition()) {
                for (int i = 0; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    value += clone.getStats().getTotalPendingTime(true);
                }
            } else {
                value = getTotalPendingTime(true);
            }
            value = value / deltaTime;
        }
        return value;
    }

    // 获取排队时间的总和
    double getTotalPendingTime(boolean timeRelated) {
        // if TaskStatistics is tied to a definition, collect queue time from its clones
        double value = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getTotalPendingTime(timeRelated);
            }
        } else {
            // The pending count is the number of active tokens in state 4, as found by
            // countTokenStates. It is sampled into the accumulator before the time-weighted sum is
            // read.
            if (timeRelated) {
                pendingAccumulator.update(getPendingCount());
                value = pendingAccumulator.getSumTotal();
            } else {
                value = queueTally.getSum();
            }
        }
        return value;
    }

    // 获取阻塞时间的总和
    double getTotalBusyTime(boolean timeRelated) {
        // if TaskStatistics is tied to a definition, collect block time from its clones
        double value = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getTotalBusyTime(timeRelated);
            }
        } else {
            // timeRelated samples the state-8 count into busyAccumulator. The other branch returns
            // the sum of the block-time tally, which is fed only by recordBlockTime.
            if (timeRelated) {
                busyAccumulator.update(getBusyCount());
                value = busyAccumulator.getSumTotal();
            } else {
                value = blockTally.getSum();
            }
        }
        return value;
    }

    // 获取总资源使用量
    long getTotalResourceQuantity() {
        long value = 0L;
        if (task.isDefinition()) {
            // Each clone element is cast to TaskBase to reach its statistics, and the per-clone
            // totals, already rounded, are added.
            for (Element clone : (Vector<Element>) task.getClones()) {
                value += ((TaskBase) clone).getStats().getTotalResourceQuantity();
            }
        } else {
            // Quantities are tallied as doubles in recordExit, one observation per allocated
            // resource, so the sum is rounded to the nearest whole number. For example, 7.5
            // becomes 8.
            value = Math.round(resourceTally.getSum());
        }
        return value;
    }

    // 获取当前任务实例的总时间成本
    double getTotalTimeCost2() {
        double value = 0.0;
        if (task.isDefinition()) {
            // On a definition, this asks each clone task for its getTotalTimeCost rather than
            // reading the clone's tally directly.
            for (Element clone : (Vector<Element>) task.getClones()) {
                value += ((TaskBase) clone).getTotalTimeCost();
            }
        } else {
            // The tally holds one product of service time and time-cost rate for each token passed
            // to recordCompletion, recordDone or recordCancel.
            value = timeCostTally.getSum();
        }
        return value;
    }

    // 获得当前任务实例的总完成成本
    double getTotalCompletionCost2() {
        double value = 0.0;
        if (task.isDefinition()) {
            for (Element clone : (Vector<Element>) task.getClones()) {
                value += ((TaskBase) clone).getTotalCompletionCost();
            }
        } else {
            value = completionCostTally.getSum();
        }
        return value;
    }

    // 获取平均资源使用量
    double getAverageResourceQuantity() {
        // A definition divides the rounded resource total by the summed exit count, giving 0.0
        // with no exits. For example, 12 units over 4 exits gives 3.0. A clone instead returns its
        // tally mean, which is taken over one observation per allocated resource.
        double value = 0L;
        if (task.isDefinition()) {
            double n = getTotalResourceQuantity();
            double d = getExitCount();
            value = d > 0.0 ? n / d : 0.0;
        } else {
            value = resourceTally.getMean();
        }
        return value;
    }

    // 获取最小资源使用量
    long getMinResourceQuantity() {
        long value = 0L;
        if (task.isDefinition()) {
            // Starting at Long.MAX_VALUE lets the first clone's minimum replace it. With no clones
            // the result is 0, not MAX_VALUE.
            value = task.getClones().size() > 0 ? Long.MAX_VALUE : 0L;
            for (Element clone : (Vector<Element>) task.getClones()) {
                // Each clone has already floored its own minimum, so the definition compares whole
                // numbers.
                long cMin = ((TaskBase) clone).getStats().getMinResourceQuantity();
                value = Math.min(value, cMin);
            }
        } else {
            // round down to a whole number
            value = Math.round(Math.floor(resourceTally.getMin()));
        }
        return value;
    }

    // 获取最大资源使用量
    long getMaxResourceQuantity() {
        // Starting at 0 means a definition's maximum is never below 0, and with no clones it stays
        // 0.
        long value = 0L;
        if (task.isDefinition()) {
            for (Element clone : (Vector<Element>) task.getClones()) {
                long cMax = ((TaskBase) clone).getStats().getMaxResourceQuantity();
                value = Math.max(value, cMax);
            }
        } else {
            // round down to a whole number
            value = Math.round(Math.floor(resourceTally.getMax()));
        }
        return value;
    }

    // 获取最小等待时间
    double getMinWaitTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            // The first clone seeds the minimum so that a real value, not the 0.0 default, is
            // compared against the rest. A definition with no clones returns 0.0.
            if (task.getClones().size() > 0) {
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMinWaitTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMinWaitTime() < value) {
                        value = clone.getStats().getMinWaitTime();
                    }
                }
            }
        } else {
            value = waitTally.getMin();
        }
        return value;
    }

    // 获取最小排队时间
    double getMinQueueTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            // Same seeding as getMinWaitTime, applied to the queue-time tally filled by
            // recordQueueTime.
            if (task.getClones().size() > 0) {
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMinQueueTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMinQueueTime() < value) {
                        value = clone.getStats().getMinQueueTime();
                    }
                }
            }
        } else {
            value = queueTally.getMin();
        }
        return value;
    }

    // 获取最小阻塞时间
    double getMinBlockTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            // Same seeding again, over the block-time tally filled by recordBlockTime.
            if (task.getClones().size() > 0) {
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMinBlockTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMinBlockTime() < value) {
                        value = clone.getStats().getMinBlockTime();
                    }
                }
            }
        } else {
            value = blockTally.getMin();
        }
        return value;
    }

    // 获取最大等待时间
    double getMaxWaitTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            // The first clone seeds the maximum as well, so the result can be below 0.0 only if
            // the clones' own maxima are.
            if (task.getClones().size() > 0) {
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMaxWaitTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMaxWaitTime() > value) {
                        value = clone.getStats().getMaxWaitTime();
                    }
                }
            }
        } else {
            value = waitTally.getMax();
        }
        return value;
    }

    // 获取最大排队时间
    double getMaxQueueTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            if (task.getClones().size() > 0) {
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMaxQueueTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMaxQueueTime() > value) {
                        value = clone.getStats().getMaxQueueTime();
                    }
                }
            }
        } else {
            value = queueTally.getMax();
        }
        return value;
    }

    // 获取最大阻塞时间
    double getMaxBlockTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            if (task.getClones().size() > 0) {
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMaxBlockTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMaxBlockTime() > value) {
                        value = clone.getStats().getMaxBlockTime();
                    }
                }
            }
        } else {
            value = blockTally.getMax();
        }
        return value;
    }

    // 获取平均等待时间
    double getMeanWaitTime() {
        // A definition pools raw sums and observation counts instead of averaging the clone means.
        // For example, clone sums of 10 over 2 and 30 over 3 give 40 / 5 = 8.0, not the mean of
        // 5.0 and 10.0. No observations gives 0.0.
        double total = 0.0;
        double count = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                total += clone.getStats().waitTally.getSum();
                count += clone.getStats().waitTally.getNumberOfObservations();
            }
        } else {
            total = waitTally.getSum();
            count = waitTally.getNumberOfObservations();
        }
        return count > 0.0 ? total / count : 0.0;
    }

    // 获取平均排队时间
    double getMeanQueueTime() {
        // Pooled the same way as getMeanWaitTime, over the queue-time tallies.
        double total = 0.0;
        double count = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                total += clone.getStats().queueTally.getSum();
                count += clone.getStats().queueTally.getNumberOfObservations();
            }
        } else {
            total = queueTally.getSum();
            count = queueTally.getNumberOfObservations();
        }
        return count > 0.0 ? total / count : 0.0;
    }

    // 获取平均阻塞时间
    double getMeanBlockTime() {
        // Pooled the same way as getMeanWaitTime, over the block-time tallies.
        double total = 0.0;
        double count = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                total += clone.getStats().blockTally.getSum();
                count += clone.getStats().blockTally.getNumberOfObservations();
            }
        } else {
            total = blockTally.getSum();
            count = blockTally.getNumberOfObservations();
        }
        return count > 0.0 ? total / count : 0.0;
    }

    // 获取等待时间的标准差
    double getWaitStdDev() {
        double sqrTotal = 0.0;
        double count = 0.0;
        // On a definition, the mean is the pooled mean from getMeanWaitTime, matched with the
        // pooled sums of squares below.
        double mean = getMeanWaitTime();
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                sqrTotal += clone.getStats().waitTally.getSumOfSquares();
                count += clone.getStats().waitTally.getNumberOfObservations();
            }
        } else {
            sqrTotal = waitTally.getSumOfSquares();
            count = waitTally.getNumberOfObservations();
        }
        // This is the population deviation, sqrt(|mean² − sumsq / n|); the abs keeps rounding from
        // producing a small negative. For example, the values 2 and 4 give mean 3 and sumsq 20, so
        // |9 − 10| = 1 and the deviation is 1.0.
        return count > 0.0 ? Math.sqrt(Math.abs(mean * mean - sqrTotal / count)) : 0.0;

    }

    /**
     * Same pooled formula as getWaitStdDev, applied to the queue-time tallies.
     */
    double getQueueStdDev() {
        double sqrTotal = 0.0;
        double count = 0.0;
        double mean = getMeanQueueTime();
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                sqrTotal += clone.getStats().queueTally.getSumOfSquares();
                count += clone.getStats().queueTally.getNumberOfObservations();
            }
        } else {
            sqrTotal = queueTally.getSumOfSquares();
            count = queueTally.getNumberOfObservations();
        }
        return count > 0.0 ? Math.sqrt(Math.abs(mean * mean - sqrTotal / count)) : 0.0;
    }

    /**
     * Same pooled formula as getWaitStdDev, applied to the block-time tallies.
     */
    double getBlockStdDev() {
        double sqrTotal = 0.0;
        double count = 0.0;
        double mean = getMeanBlockTime();
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                sqrTotal += clone.getStats().blockTally.getSumOfSquares();
                count += clone.getStats().blockTally.getNumberOfObservations();
            }
        } else {
            sqrTotal = blockTally.getSumOfSquares();
            count = blockTally.getNumberOfObservations();
        }
        return count > 0.0 ? Math.sqrt(Math.abs(mean * mean - sqrTotal / count)) : 0.0;
    }

    // 获取任务的入队数量
    long getEntryCount() {
        // Summed over the clones on a definition. After resetStatistics this counter still holds
        // the tokens that have entered but not finished.
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getEntryCount();
            }
        } else {
            value = entryCount;
        }
        return value;
    }

    // 获取统计任务的出队数量
    long getExitCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getExitCount();
            }
        } else {
            value = exitCount;
        }
        return value;
    }

    // 计算活动Token中状态8和状态4的数量
    private long[] countTokenStates() {
        // Index 0 counts active tokens in state 8 and index 1 those in state 4; any other state is
        // not counted. A definition adds up the pairs from each clone rather than scanning a
        // merged collection.
        long value[] = { 0, 0 };
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                long[] arr = clone.getStats().countTokenStates();
                value[0] += arr[0];
                value[1] += arr[1];
            }
        } else {
            Set<Token> tokens = getTokenCollection().getActiveTokens();
            for (Token token : tokens) {
                int state = token.getState();
                if (state == 8) {
                    value[0]++;
                } else if (state == 4) {
                    value[1]++;
                }
            }
        }
        return value;
    }

    // 获取活动Token的数量
    long getTokenCount() {
        // Tokens in any state other than 8 or 4 are not part of this total.
        long[] arr = countTokenStates();
        return arr[0] + arr[1];
    }

    // 获取排队Token的数量
    long getPendingCount() {
        // Each of these getters rescans the active tokens. recordRelease calls countTokenStates
        // once to obtain both values.
        long[] arr = countTokenStates();
        return arr[1];
    }

    // 获取被占用Token的数量
    long getBusyCount() {
        long[] arr = countTokenStates();
        return arr[0];
    }

    // 获取完成Token的数量
    long getCompletedCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getCompletedCount();
            }
        } else {
            value = completedCount;
        }
        return value;
    }

    // 获取Busy Token的完成数量
    private long getBusyDoneCount() {
        // Done and cancel counts are kept separately for busy and idle tokens. A definition sums
        // each half over its clones, and these private getters feed the combined counts below.
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getBusyDoneCount();
            }
        } else {
            value = busyDoneCount;
        }
        return value;
    }

    // 获取Busy Token的取消数量
    private long getBusyCancelCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getBusyCancelCount();
            }
        } else {
            value = busyCancelCount;
        }
        return value;
    }

    // 获取从Idle Token的完成数量
    private long getIdleDoneCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getIdleDoneCount();
            }
        } else {
            value = idleDoneCount;
        }
        return value;
    }

    // 获取Idle Token的取消数量
    private long getIdleCancelCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getIdleCancelCount();
            }
        } else {
            value = idleCancelCount;
        }
        return value;
    }

    // 获取Token的重试次数
    long getRetryCount() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getRetryCount();
            }
        } else {
            value = retryCount;
        }
        return value;
    }

    // 获取所有取消Token的数量
    long getAllCancelledCount() {
        // The busy/idle split is decided in recordDone and recordCancel. This sum and the next
        // join both halves.
        return getBusyCancelCount() + getIdleCancelCount();
    }

    // 获取所有完成Token的数量
    long getAllCompletedCount() {
        return getBusyDoneCount() + getIdleDoneCount();
    }

    // 获取正在等待的Token数量
    long getWaitingCount() {
        // Entries minus every finished token. For example, 10 entries, 3 completed, 1 busy done, 1
        // idle done and 2 cancelled leave 10 − 7 = 3 waiting.
        long value = getEntryCount()
                - (getCompletedCount() + getAllCompletedCount() + getAllCancelledCount());
        return value;
    }

    // 获取剩余的Token总数
    long getRemainingCount() {
        long exits = getExitCount();
        long completed = getCompletedCount();
        long busyDone = getBusyDoneCount();
        long busyCancel = getBusyCancelCount();
        long inFlight = getInFlightCount();
        // Idle done and idle cancel counts are not subtracted here. For example, 10 exits, 3
        // completed, 1 busy done, 1 busy cancel and 2 in flight leave 10 − 7 = 3.
        return exits - (completed + busyDone + busyCancel + inFlight);
    }

    // 获取服务时间的总和，或剩余Token数量的时间累计值
    double getTotalServiceTime(boolean timeRelated) {
        // a definition sums the service tallies of its clones
        double value = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().serviceTally.getSum();
            }
        } else {
            // On a clone, timeRelated samples the remaining count into queueAccumulator and
            // returns its time-weighted sum; otherwise it returns the summed service times.
            if (timeRelated) {
                queueAccumulator.update(getRemainingCount());
                value = queueAccumulator.getSumTotal();
            } else {
                value = serviceTally.getSum();
            }
        }
        return value;
    }

    // 获取Token的平均服务时间
    double getMeanServiceTime() {
        // Pooled like getMeanWaitTime: all sums divided by all observations, or 0.0 with none.
        double total = 0.0;
        double count = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                total += clone.getStats().serviceTally.getSum();
                count += clone.getStats().serviceTally.getNumberOfObservations();
            }
        } else {
            total = serviceTally.getSum();
            count = serviceTally.getNumberOfObservations();
        }
        return count > 0.0 ? total / count : 0.0;
    }

    // 获取Token服务时间的标准偏差
    double getServiceStdDev() {
        double sqrTotal = 0.0;
        double count = 0.0;
        // Same population formula as getWaitStdDev, using the pooled service mean and sums of
        // squares.
        double mean = getMeanServiceTime();
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                sqrTotal += clone.getStats().serviceTally.getSumOfSquares();
                count += clone.getStats().serviceTally.getNumberOfObservations();
            }
        } else {
            sqrTotal = serviceTally.getSumOfSquares();
            count = serviceTally.getNumberOfObservations();
        }
        return count > 0.0 ? Math.sqrt(Math.abs(mean * mean - sqrTotal / count)) : 0.0;
    }

    // 获取Token最小服务时间
    double getMinServiceTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            if (task.getClones().size() > 0) {
                // The first clone seeds the minimum; a definition with no clones returns 0.0.
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMinServiceTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMinServiceTime() < value) {
                        value = clone.getStats().getMinServiceTime();
                    }
                }
            }
        } else {
            value = serviceTally.getMin();
        }
        return value;
    }

    // 获取Token最大服务时间
    double getMaxServiceTime() {
        double value = 0.0;
        if (task.isDefinition()) {
            if (task.getClones().size() > 0) {
                // The first clone seeds the maximum; a definition with no clones returns 0.0.
                value = ((TaskBase) task.getClones().elementAt(0)).getStats().getMaxServiceTime();
                for (int i = 1; i < task.getClones().size(); i++) {
                    TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                    if (clone.getStats().getMaxServiceTime() > value) {
                        value = clone.getStats().getMaxServiceTime();
                    }
                }
            }
        } else {
            value = serviceTally.getMax();
        }
        return value;
    }

    // 返回与所有活动和非活动Token关联的集合。
    TaskTokenCollection getTokenCollection() {
        // On a definition, the collection is cleared and rebuilt from every clone on each call.
        // Each caller gets a fresh merged view, and each call costs a full merge. A clone returns
        // its own collection as it is.
        if (task.isDefinition()) {
            // 如果TaskStatistics依赖于任务定义，则从所有克隆中收集Token信息
            tokens.clearInfos();
            // 对所有克隆中的统计数据进行求和
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                tokens.mergeFrom(clone.getStats().tokens);
            }
        }
        return tokens;
    }

    // 更新排队时间
    void recordQueueTime(double queueTime) {
        // Only the tally changes here; no counter or accumulator is touched, so queue-time
        // statistics depend on callers reporting each duration.
        queueTally.update(queueTime);
    }

    // 更新阻塞时间（被占用)
    void recordBlockTime(double blockTime) {
        // Feeds the block-time tally only. That tally is what getTotalBusyTime(false) and the min,
        // max, mean and deviation block getters read.
        blockTally.update(blockTime);
    }

    // 当Token进入任务时调用，以更新相关统计数据
    void recordEntry(Token token) {
        // The waiting level is sampled before entryCount rises, so the accumulator receives the
        // count that held up to this event. The token is then added to the collection.
        waitAccumulator.update(getWaitingCount());
        entryCount++;
        getTokenCollection().addToken(token);
    }

    // 当Token退出队列时调用，以更新相关统计数据
    void recordExit(Token token) {
        // Pending, busy and remaining levels are sampled before exitCount rises, because
        // getRemainingCount is computed from exitCount.
        pendingAccumulator.update(getPendingCount());
        busyAccumulator.update(getBusyCount());
        queueAccumulator.update(getRemainingCount());
        exitCount++;
        // Make sure that all resources consumed are recorded.
        for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
            // Each allocated resource is logged in that resource's own token collection with its
            // quantity. The same quantity goes into this task's resource tally, one observation
            // per allocation, which getTotalResourceQuantity and the min, max and average readers
            // later read.
            ResourceAllocated ra = token.getResourcesAllocated().get(i);
            Resource resource = ra.getResource();
            resource.getStatistics().getTokenCollection().recordUsage(token, 0,
                    1, ra.getQuantity());
            resourceTally.update(ra.getQuantity());
        }
        // 开始资源等待
        getTokenCollection().startResourceWait(token);
        getTokenCollection().endBusyCycle(token, 0);
    }

    // 当Token被释放时调用，以更新相关统计数据
    void recordRelease(Token token) {
        // 获取状态总观察值
        long[] arr = countTokenStates();
        // 累积被占用Token数量
        busyAccumulator.update(arr[0]);
        // 累积排队Token数量
        pendingAccumulator.update(arr[1]);
        // 把Token设置为等待
        getTokenCollection().setWaiting(token);
    }

    // 当Token状态更改时调用，以更新相关统计数据
    void recordStateChange(Token token, int state) {
        // state 10 counts as a retry
        if (state == 10) {
            // Only state 10 raises the retry count.
            retryCount++;
        }
        // Every state, including 10, is also passed to addSpecialInfo.
        this.getTokenCollection().addSpecialInfo(token, state);
    }

    // 当Token状态退出时调用，以更新相关统计数据
    void recordStateExit(Token token, int state) {
        // Passes the exited state to the same addSpecialInfo used by recordStateChange, without
        // touching the retry count.
        this.getTokenCollection().addSpecialInfo(token, state);
    }

    // 当Token在流程中完成时调用，以更新相关统计数据
    void recordCompletion(Token token) {
        // Waiting and remaining levels are sampled before completedCount rises, because both
        // derived counts subtract completedCount.
        waitAccumulator.update(getWaitingCount());
        queueAccumulator.update(getRemainingCount());
        BusyStateCalculator calculator = token.getBusyStateCalculator();
        // Service time comes from the token's calculator, evaluated over this task's busy states.
        // The wait time tallied next comes from the same calculator.
        double serviceTime = calculator.calculateBusyTime(task.getBusyStates());
        // 更新服务时间
        serviceTally.update(serviceTime);
        // 更新等待时间
        waitTally.update(calculator.calculateWaitTime());
        // 计算时间成本
        double timeCostRate = task.getTimeCost().evaluateDouble();
        // Cost is service time times the rate evaluated now. For example, 4.0 busy time units at
        // rate 2.5 add 10.0. The rate expression is evaluated again for each token.
        double timeCostAmount = serviceTime * timeCostRate;
        timeCostTally.update(timeCostAmount);
        // 计算完成成本
        double completionCost = task.getCompletionCost().evaluateDouble();
        // The completion cost is a flat amount per token, evaluated once per call and independent
        // of service time.
        completionCostTally.update(completionCost);
        // Token完成的总数量
        completedCount++;
        getTokenCollection().beginBusyCycle(token, 0);
        getTokenCollection().completeToken(token);
    }

    // 当Token Done时调用，以更新相关统计数据
    void recordDone(Token token) {

        // All four levels are sampled before a done counter changes. The waiting count subtracts
        // both done counters, and the remaining count subtracts busyDoneCount.
        pendingAccumulator.update(getPendingCount());
        busyAccumulator.update(getBusyCount());
        waitAccumulator.update(getWaitingCount());
        queueAccumulator.update(getRemainingCount());
        // Get the Busy State Calculator
        BusyStateCalculator calculator = token.getBusyStateCalculator();
        double serviceTime = calculator.calculateBusyTime(task.getBusyStates());
        // 更新服务时间
        serviceTally.update(serviceTime);
        // 更新等待时间
        waitTally.update(calculator.calculateWaitTime());
        // 计算时间成本
        double timeCostRate = task.getTimeCost().evaluateDouble();
        double timeCostAmount = serviceTime * timeCostRate;
        timeCostTally.update(timeCostAmount);
        // 计算完成成本
        double completionCost = task.getCompletionCost().evaluateDouble();
        completionCostTally.update(completionCost);
        // 更新完成Token计数
        if ((token.isInBusyState(task.getBusyStates()) == true) || (token.getState() == 9)) {
            busyDoneCount++;
        } else {
            idleDoneCount++;
        }
    }

    // 当Token被取消时调用，以更新相关统计数据
    void recordCancel(Token token) {
        // Mirrors recordDone: the same samples, service, wait and cost tallies, with the outcome
        // counted as a cancel instead.
        pendingAccumulator.update(getPendingCount());
        busyAccumulator.update(getBusyCount());
        waitAccumulator.update(getWaitingCount());
        queueAccumulator.update(getRemainingCount());
        // Get the Busy State Calculator
        BusyStateCalculator calculator = token.getBusyStateCalculator();
        double serviceTime = calculator.calculateBusyTime(task.getBusyStates());
        // 更新服务时间
        serviceTally.update(serviceTime);
        // 更新等待时间
        waitTally.update(calculator.calculateWaitTime());
        // 计算时间成本
        double timeCostRate = task.getTimeCost().evaluateDouble();
        double timeCostAmount = serviceTime * timeCostRate;
        timeCostTally.update(timeCostAmount);
        // 计算完成成本
        double completionCost = task.getCompletionCost().evaluateDouble();
        completionCostTally.update(completionCost);
        // 更新取消Token计数，busy或idle
        if ((token.isInBusyState(task.getBusyStates()) == true) || (token.getState() == 9)) {
            busyCancelCount++;
        } else {
            idleCancelCount++;
        }
    }

    // 记录挂起次数
    void recordPending() {
        // This counter is separate from the state-4 pending count used by the accumulators.
        // resetStatistics zeroes it rather than carrying it forward.
        pendingCount++;
    }

    // 获取挂起的总次数
    long getPendingTotal() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getPendingTotal();
            }
        } else {
            value = pendingCount;
        }
        return value;
    }

    // 记录绕行token的数量
    void recordBypass() {
        // Bypass and preempt counts form getNetBypass. spanAccumulator sees a change only at the
        // next sampleSnapshot.
        bypassCount++;
    }

    // 获取总绕行token的总数量
    long getBypassTotal() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getBypassTotal();
            }
        } else {
            value = bypassCount;
        }
        return value;
    }

    // 记录抢占token的数量
    void recordPreempt() {
        // resetStatistics folds the preempt count into the bypass count before zeroing it, so the
        // net value survives the reset.
        preemptCount++;
    }

    // 获取总抢占token的总数量
    long getPreemptTotal() {
        long value = 0L;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                TaskBase clone = (TaskBase) task.getClones().elementAt(i);
                value += clone.getStats().getPreemptTotal();
            }
        } else {
            value = preemptCount;
        }
        return value;
    }

    // 获取净绕行数统计的最大时间跨度
    double getMaxSpan() {
        double value = 0.0;
        if (task.isDefinition()) {
            if (task.getClones().size() > 0) {
                // For a definition, this is the longest time span among the clones' span
                // accumulators, or 0.0 with no clones.
                value = ((TaskBase) task.getClones().get(0)).getStats().spanAccumulator.getTimeSpan();
                for (int i = 1; i < task.getClones().size(); i++) {
                    value = Math.max(value, ((TaskBase) task.getClones().get(i)).getStats().spanAccumulator.getTimeSpan());
                }
            }
        } else {
            value = spanAccumulator.getTimeSpan();
        }
        return value;
    }

    // 获取净绕行数的时间累计总和
    double getTotalSpan() {
        double value = 0.0;
        if (task.isDefinition()) {
            for (int i = 0; i < task.getClones().size(); i++) {
                // A definition adds the clones' time-weighted net-bypass sums.
                value += ((TaskBase) task.getClones().get(i)).getStats().spanAccumulator.getSumTotal();
            }
        } else {
            value = spanAccumulator.getSumTotal();
        }
        return value;
    }

    // 获取净绕行数的时间平均值
    double getAverageSpan() {
        double totalSpan = getTotalSpan();
        double maxSpan = getMaxSpan();
        // The time-weighted total divided by the longest span. For example, a total of 30 over a
        // span of 10 gives 3.0; a zero span gives 0.0.
        double value = maxSpan > 0.0 ? totalSpan / maxSpan : 0.0;
        return value;
    }

    void recordPass(Token token) {
        // In-flight and remaining levels are sampled before passCount rises, because in-flight is
        // passes minus arrivals and the remaining count subtracts in-flight.
        inFlightAccumulator.update(getInFlightCount());
        queueAccumulator.update(getRemainingCount());
        passCount++;
        getTokenCollection().beginInterruption(token, 0);
    }

    void recordResourceAcquire(Token token, Resource resource) {
        // Usage is tracked in this task's collection. The per-resource usage record with
        // quantities is written in recordExit.
        getTokenCollection().startResourceUsage(token, resource, 0);
    }

    void recordResourceRelease(Token token, Resource resource) {
        getTokenCollection().endResourceUsage(token, resource, 0);
    }

    void recordArrival(Token token, double value) {
        // Both levels are sampled before arrivalCount rises, so the drop in in-flight count takes
        // effect from this moment.
        inFlightAccumulator.update(getInFlightCount());
        queueAccumulator.update(getRemainingCount());
        arrivalCount++;
        // The given value is tallied as it is and summed by getTotalQueueTime(false).
        arrivalTally.update(value);
        getTokenCollection().endInterruptionCycle(token, 0, 1);
    }

    /**
     * Returns the net bypass (bypass minus preempt) for this task.
     * @return the net bypass value
     */
    long getNetBypass() {
        // For example, 7 bypasses and 2 preempts give 5, and the same 5 remains after
        // resetStatistics.
        return getBypassTotal() - getPreemptTotal();
    }

    /**
     * Returns the number of active tokens at this task in state 8.
     */
    long getBlockedTokenCount() {
        // Counts the same state-8 tokens as getBusyCount, but scans the collection from
        // getTokenCollection, which on a definition is the merged view of all clones.
        long count = 0;
        Set<Token> tokens = getTokenCollection().getActiveTokens();
        for (Token token : tokens) {
            if (token.getState() == 8) {
                count++;
            }
        }
        return count;
    }

    /**
     * Records the current net bypass value and blocked count as a
     * time-sampled snapshot in the accumulators.
     */
    void sampleSnapshot() {
        // These two accumulators change only here, so their time-weighted values are only as
        // fine-grained as the calls to this method.
        spanAccumulator.update(getNetBypass());
        blockedAccumulator.update(getBlockedTokenCount());
    }

    // 重置统计
    void resetStatistics() {
        // Only this instance is reset; a definition's clones keep their data. The subtractions
        // carry unfinished tokens forward and must run before the counters they use are zeroed
        // below. For example, 10 entries with 3 completed, 1 busy done, 1 idle done, 1 busy cancel
        // and 1 idle cancel leave 3, so getWaitingCount returns 3 both before and after.
        exitCount = exitCount - completedCount - busyDoneCount - busyCancelCount;
        // The exit carry-over above keeps getRemainingCount unchanged in the same way, since the
        // next line also leaves the in-flight count as it was.
        entryCount = entryCount - completedCount - busyDoneCount - idleDoneCount - busyCancelCount - idleCancelCount;
        // Passes minus arrivals keeps the in-flight count across the reset while arrivals restart
        // at zero.
        passCount = passCount - arrivalCount;
        pendingCount = 0L;
        // Folding preempts into bypasses before zeroing preempts keeps getNetBypass unchanged.
        bypassCount = bypassCount - preemptCount;
        preemptCount = 0L;
        arrivalCount = 0L;
        retryCount = 0L;
        completedCount = 0L;
        busyDoneCount = 0L;
        idleDoneCount = 0L;
        busyCancelCount = 0L;
        idleCancelCount = 0L;
        waitTally.resetStatistics();
        queueTally.resetStatistics();
        blockTally.resetStatistics();
        serviceTally.resetStatistics();
        timeCostTally.resetStatistics();
        completionCostTally.resetStatistics();
        arrivalTally.resetStatistics();
        // refreshInfos is used here, while resetAll calls clearInfos first.
        tokens.refreshInfos();
        resourceTally.resetStatistics();
        waitAccumulator.resetStatistics();
        pendingAccumulator.resetStatistics();
        busyAccumulator.resetStatistics();
        queueAccumulator.resetStatistics();
        inFlightAccumulator.resetStatistics();
        spanAccumulator.resetStatistics();
        blockedAccumulator.resetStatistics();
        // Restarts the throughput-rate interval from the current model time.
        resetTime = task.getModel().getCurrentTime();
    }

    // 完全重置
    void resetAll() {
        // Counters are zeroed before resetStatistics, so its carry-forward subtractions all work
        // on zeros and every counter ends at zero.
        exitCount = 0L;
        completedCount = 0L;
        entryCount = 0L;
        busyDoneCount = 0L;
        idleDoneCount = 0L;
        busyCancelCount = 0L;
        idleCancelCount = 0L;
        passCount = 0L;
        arrivalCount = 0L;
        retryCount = 0L;
        bypassCount = 0L;
        preemptCount = 0L;
        // Clears the collection's information before resetStatistics calls refreshInfos on it.
        tokens.clearInfos();
        resetStatistics();
    }

    /**
     * 创建一个新的TaskStatistics实例，并将其绑定到指定的TaskBase实例
     *
     * @param owner the owner
     * @return the object
     * @throws CloneNotSupportedException {@link CloneNotSupportedException}
     */
    protected Object copyFor(TaskBase owner) throws CloneNotSupportedException {
        // Object.clone copies every field, so the long counters keep the source's values. Every
        // tally, accumulator and the token collection is then replaced, so the copy shares no
        // statistics object with the source.
        TaskStatistics other = (TaskStatistics) super.clone();
        other.task = owner;
        other.serviceTally = new Tally();
        other.waitTally = new Tally();
        other.arrivalTally = new Tally();
        other.queueTally = new Tally();
        other.blockTally = new Tally();
        // The new collection and accumulators are bound to the owner, not the source task, so the
        // owner and its model must be set.
        other.tokens = new TaskTokenCollection(other.task);
        other.resourceTally = new Tally();
        other.timeCostTally = new Tally();
        other.completionCostTally = new Tally();
        other.spanAccumulator = new Accumulator(other.task.getModel());
        other.blockedAccumulator = new Accumulator(other.task.getModel());
        other.waitAccumulator = new Accumulator(other.task.getModel());
        other.pendingAccumulator = new Accumulator(other.task.getModel());
        other.busyAccumulator = new Accumulator(other.task.getModel());
        other.queueAccumulator = new Accumulator(other.task.getModel());
        other.inFlightAccumulator = new Accumulator(other.task.getModel());
        // resetTime starts at the current model time, so the copy's throughput rate is measured
        // from its creation.
        other.resetTime = other.task.getModel().getCurrentTime();
        return other;
    }
}
