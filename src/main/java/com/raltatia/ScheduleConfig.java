/*
 * Immutable value holding scheduling settings: delays and periods in milliseconds, a repeat count,
 * three flags and a schedule type name. The masked constructor substitutes defaults for chosen
 * arguments, the no-argument constructor uses it to take every default, and equals, hashCode and
 * toString cover all eight fields.
 */
package com.raltatia;

import kotlin.jvm.internal.Intrinsics;

public final class ScheduleConfig {

    public final long initialDelayInMillis;
    public final long repeatPeriodInMillis;
    public final int repeatCount;
    public final boolean backoffEnabled;
    public final boolean manualExecution;
    public final boolean consentRequired;
    public final String scheduleType;
    public final long spacingDelayInMillis;

    /**
     * Stores arguments as given with no range checks, so a negative delay or a null type is kept.
     */
    public ScheduleConfig(long initialDelayInMillis, long repeatPeriodInMillis, int repeatCount,
            boolean backoffEnabled, boolean manualExecution, boolean consentRequired,
            String scheduleType, long spacingDelayInMillis) {
        this.initialDelayInMillis = initialDelayInMillis;
        this.repeatPeriodInMillis = repeatPeriodInMillis;
        this.repeatCount = repeatCount;
        this.backoffEnabled = backoffEnabled;
        this.manualExecution = manualExecution;
        this.consentRequired = consentRequired;
        this.scheduleType = scheduleType;
        this.spacingDelayInMillis = spacingDelayInMillis;
    }

    /**
     * Each set bit in defaultsMask replaces the matching argument with its default.
     * For example, a marker of 5 (bits 1 and 4) gives an initial delay of 0 and a repeatCount of
     * -1, and the other arguments are kept as passed.
     */
    public ScheduleConfig(long initialDelayInMillis, long repeatPeriodInMillis,
        int repeatCount, boolean backoffEnabled, boolean manualExecution,
        boolean consentRequired, String scheduleType, long spacingDelayInMillis,
        int defaultsMask) {
        // Bit values by argument order: 1 initialDelay, 2 repeatPeriod, 4 repeatCount, 8 backoff,
        // 16 manual, 32 consent, 64 scheduleType, 128 spacing; higher bits have no effect.
        this(((defaultsMask & 1) != 0) ? 0L : initialDelayInMillis,
            ((defaultsMask & 2) != 0) ? 0L : repeatPeriodInMillis,
            ((defaultsMask & 4) != 0) ? -1 : repeatCount,
            ((defaultsMask & 8) != 0) ? false : backoffEnabled,
            ((defaultsMask & 16) != 0) ? false : manualExecution,
            ((defaultsMask & 32) != 0) ? true : consentRequired,
            ((defaultsMask & 64) != 0) ? "ROLLING_WINDOW": scheduleType,
            ((defaultsMask & 128) != 0) ? 0L : spacingDelayInMillis);
    }

    public ScheduleConfig() {
        // Mask 255 sets all eight bits, so the passed zeros, falses and null are replaced: delays
        // 0, repeatCount -1, backoff and manual false, consent true, type ROLLING_WINDOW.
        this(0L, 0L, 0, false, false, false,
            null, 0L, 255);
    }

    public boolean equals(Object other) {
        // Compares every field; scheduleType uses a null-safe comparison, so two configs with null
        // types are equal.
        return (this == other) || (other instanceof ScheduleConfig &&
                this.initialDelayInMillis == ((ScheduleConfig) other).initialDelayInMillis &&
                this.repeatPeriodInMillis == ((ScheduleConfig) other).repeatPeriodInMillis &&
                this.repeatCount == ((ScheduleConfig) other).repeatCount &&
                this.backoffEnabled == ((ScheduleConfig) other).backoffEnabled &&
                this.manualExecution == ((ScheduleConfig) other).manualExecution &&
                this.consentRequired == ((ScheduleConfig) other).consentRequired &&
                Intrinsics.areEqual(this.scheduleType, ((ScheduleConfig) other).scheduleType) &&
                this.spacingDelayInMillis == ((ScheduleConfig) other).spacingDelayInMillis);
    }

    public int hashCode() {
        // Folds each long to an int by xoring its high and low halves, counts true as 1 and a null
        // type as 0, and multiplies the running total by 31 between fields, so equal configs hash
        // alike.
        int result = (((int) (this.initialDelayInMillis ^
                (this.initialDelayInMillis >>> 32)) * 31 +
                (int) (this.repeatPeriodInMillis ^ (this.repeatPeriodInMillis >>> 32))) * 31 +
                this.repeatCount) * 31;
        result = (result + (this.backoffEnabled ? 1 : 0)) * 31;
        result = (result + (this.manualExecution ? 1 : 0)) * 31;
        result = (result + (this.consentRequired ? 1 : 0)) * 31;
        String type = this.scheduleType;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        result += (int) (this.spacingDelayInMillis ^ (this.spacingDelayInMillis >>> 32));
        return result;
    }

    public String toString() {
        // Lists all eight fields in declaration order, e.g. scheduleType=null when unset.
        return
        "ScheduleConfig(" +
                "initialDelayInMillis=" + this.initialDelayInMillis +
                ", repeatPeriodInMillis=" + this.repeatPeriodInMillis +
                ", repeatCount=" + this.repeatCount +
                ", backoffEnabled=" + this.backoffEnabled +
                ", manualExecution=" + this.manualExecution +
                ", consentRequired=" + this.consentRequired +
                ", scheduleType=" + this.scheduleType +
                ", spacingDelayInMillis=" + this.spacingDelayInMillis + ")";
    }
}
