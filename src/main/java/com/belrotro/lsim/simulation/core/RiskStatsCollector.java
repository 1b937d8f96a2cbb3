package com.belrotro.lsim.simulation.core;

/**
 * Statistics for one risk. A definition risk reports the sums over its clones and never reads its
 * own counters.
 */
class RiskStatsCollector implements Cloneable {

  private Risk risk = null;
  private long startCount = 0;
  private long completionCount = 0;
  private long interruptionCount = 0;
  private double damages = 0;
  private double preventedDamages = 0;
  private double reserved = 0;
  private double extra = 0;
  private long effectCount = 0;

  /**
   * Cached token collection.
   */
  private RiskTokenCollection m_TokenCollection = null;

  // Flags
  private boolean modified = false;

  /**
   * Builds a new object
   */
  protected RiskStatsCollector(Risk risk) {
    this.risk = risk;
    // The token collection is bound to this risk, and copyFor gives each copy its own.
    m_TokenCollection = new RiskTokenCollection(risk);

    // Update our flags
    setModified(false);
  }

  /**
   * Returns true if this object is modified
   */
  boolean isModified() {
    return modified;
  }

  /**
   * Updates the modification status of this object
   */
  void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Retrieves the token collection
   */
  RiskTokenCollection getTokenCollection() {
    return m_TokenCollection;
  }
  
  /**
   * Returns the statistics; a definition sums the statistics of its clones
   */

  long getStartCount() {
    // For a definition the result is summed over the clones' stats, recursively. Two clones with 3
    // and 4 starts report 7. A definition with no clones reports 0.
    long value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
      value += ((Risk)(risk.getClones().elementAt(i))).getStats().getStartCount();
      }
    }else {
      value = this.startCount;
    }
    return value;
  }

  long getCompletionCount() {
    long value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
      value += ((Risk)(risk.getClones().elementAt(i))).getStats().getCompletionCount();
      }
    }else {
      value = this.completionCount;
    }
    return value;
  }

  long getInterruptionCount() {
    long value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
      value += ((Risk)(risk.getClones().elementAt(i))).getStats().getInterruptionCount();
      }
    }else {
      value = this.interruptionCount;
    }
    return value;
  }

  double getNetDamages() {
    // Damage less prevented damage, both summed over clones for a definition. 100 damaged and 30
    // prevented gives 70, and the result can be negative.
    return getDamageTotal() - getPreventedTotal();
  }

  private double getDamageTotal() {
    double value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
        value += ((Risk)(risk.getClones().elementAt(i))).getStats().getDamageTotal();
      }
    }else {
      value = this.damages;
    }
    return value;
  }

  private double getPreventedTotal() {
      double value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
        value += ((Risk)(risk.getClones().elementAt(i))).getStats().getPreventedTotal();
      }
    }else {
      value = this.preventedDamages;
    }
    return value;
  }

    double getPreventedDamages() {
        // Returns the gross prevented total, not the net.
        return getPreventedTotal();
    }
  
  double getExtra() {
      double value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
        value += ((Risk)(risk.getClones().elementAt(i))).getStats().getExtra();
      }
    }else {
      value = this.extra;
    }
    return value;
  }

  double getReserved() {
      double value = 0;
    if (risk.isDefinition()) {
      for(int i = 0; i < risk.getClones().size(); i++){
        value += ((Risk)(risk.getClones().elementAt(i))).getStats().getReserved();
      }
    }else {
      value = this.reserved;
    }
    return value;
  }

  /**
   * Knows how to update the statistics
   */
  void incrementStartCount() {
    // Counters change only on the collector they are called on. A definition's getters ignore its
    // own counters, so updates must reach a clone's collector.
    ++startCount;

    // Mark the modification
    setModified(true);
  }

  void incrementCompletionCount() {
    ++completionCount;

    // Mark the modification
    setModified(true);
  }

  void incrementInterruptionCount() {
    ++interruptionCount;

    // Mark the modification
    setModified(true);
  }

  void addDamage(double amount) {
    this.damages += amount;

    // Mark the modification
    setModified(true);
  }

  void addPreventedDamage(double amount) {
    this.preventedDamages += amount;

    // Mark the modification
    setModified(true);
  }

  void addExtra(double amount) {
    this.extra += amount;

    // Mark the modification
    setModified(true);
  }

  void addReserved(double amount) {
    this.reserved += amount;

    // Mark the modification
    setModified(true);
  }

  /**
   * Recorded as not completed, at the model's current time. No counter or modified flag changes
   * here.
   */
  void recordDamage(Token token, double damageValue) {
    RiskTokenInfo info = new RiskTokenInfo(token);
    info.setCompleted(false);
    info.setTime(risk.getModel().getCurrentTime());
    info.setAmount(damageValue);
    getTokenCollection().add(info);
  }

  void recordPreventedDamage(Token token, double preventedDamageValue) {
    RiskTokenInfo info = new RiskTokenInfo(token);
    info.setCompleted(false);
    info.setTime(risk.getModel().getCurrentTime());
    info.setAmountOfPreventedDamages(preventedDamageValue);
    getTokenCollection().add(info);
  }

  /**
   * Recorded as completed at the given end time. The duration is stored as the amount.
   */
  void recordEvent(Token token, double endTime, double duration, 
      double extraValue) {
    RiskTokenInfo info = new RiskTokenInfo(token);
    info.setCompleted(true);
    info.setTime(endTime);
    // Cheat the stupid -0.0
    if (duration == -0.0) {
      duration = 0.0;
    }
    info.setAmount(duration);
    info.setExtraAmount(extraValue);
    getTokenCollection().add(info);
  }

  /**
   * Records a detective control's reduction of one occurrence's damage: the damage changes by
   * damageDelta (negative) and the reduction adds to the reserved total.
   */
  void addOccurrenceDamageReduction(Token token, double time, double damageDelta, double reduction) {
    addDamage(damageDelta);
    addReserved(reduction);
    RiskTokenInfo info = new RiskTokenInfo(token);
    info.setCompleted(false);
    info.setTime(time);
    info.setAmount(damageDelta);
    info.setAmountOfDamageReduction(reduction);
    getTokenCollection().add(info);
  }

  /** Adds to the extra total the residual risk a detective control took away. */
  void addResidualRiskReduction(double amount) {
    addExtra(amount);
  }

  /** Counts an effective detection of an occurred risk. */
  void incrementEffectCount() {
    ++effectCount;
    setModified(true);
  }

  /**
   * Resets the statistics
   */
  void reset() {
    startCount = 0;
    completionCount = 0;
    interruptionCount = 0;
    damages = 0;
    preventedDamages = 0;
    extra = 0;
    reserved = 0;
    effectCount = 0;
    // The token history is cleared along with the counters. The modified flag is set, not cleared.
    getTokenCollection().clear();

    // Mark us as modified
    setModified(true);
  }

  /**
   * Resets the entire statistics collector
   */
  void resetAll() {
    reset();
  }

  /**
   * Builds a copy of this object for the specific risk
   */
  protected Object copyFor(Risk risk) throws CloneNotSupportedException {
    // Obtain the clone
    RiskStatsCollector astat = (RiskStatsCollector) super.clone();

    // Adjust parameters
    astat.risk = risk;

    // The shallow clone keeps the source's counter values. Only the token collection is replaced,
    // so the copy's records are never shared with the source.
    astat.m_TokenCollection = new RiskTokenCollection(astat.risk);

    return astat;
  }
}
