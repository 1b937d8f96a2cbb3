/*
 * Holds risk entries in two lazily created lists, one for ExtendedRiskEntry and one for all other
 * entries. It finds or creates an entry for a risk by a linear search that matches with
 * Risk.equals. Each list has its own lookup, so through these methods a risk gets at most one
 * entry of each kind.
 */
package com.belrotro.lsim.simulation.core;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The model risks registry
 *
 */
class RiskRegistry {

	private LinkedList riskEntries;
	private LinkedList extendedRiskEntries;
	
	/**
	 * Created on first use, so a registry that is never used allocates neither list.
	 */
	private LinkedList getRiskEntries() {
		if (this.riskEntries == null) {
			this.riskEntries = new LinkedList();
		}
		return this.riskEntries;
	}

	private LinkedList getExtendedRiskEntries() {
		if (this.extendedRiskEntries == null) {
			this.extendedRiskEntries = new LinkedList();
		}
		return this.extendedRiskEntries;
	}

	private void addEntry(RiskEntryBase entry) {
		// ExtendedRiskEntry instances go only to the extended list, so findEntry never sees them.
		if (entry instanceof ExtendedRiskEntry) {
			this.getExtendedRiskEntries().add(entry);	
		}
		else {
			this.getRiskEntries().add(entry);	
		}
	}

	RiskControlEffect findEntry(Risk riskToSearch) {
		ListIterator it = this.getRiskEntries().listIterator();
		while(it.hasNext()) {
			RiskControlEffect rce = (RiskControlEffect)it.next();
			// Linear scan where the first match wins; null is returned when nothing matches.
			if (rce.getRisk().equals(riskToSearch)) 
				return rce;
		}
		return null;
	}

	ExtendedRiskEntry findExtendedEntry(Risk riskToSearch) {
		ListIterator it = this.getExtendedRiskEntries().listIterator();
		while(it.hasNext()) {
			ExtendedRiskEntry rce = (ExtendedRiskEntry)it.next();
			if (rce.getRisk().equals(riskToSearch)) 
				return rce;
		}
		return null;
	}
	

	/**
	 * A miss creates and stores an entry for the risk, so repeated calls with an equal risk return
	 * the same entry.
	 */
	RiskControlEffect getOrCreateEntry(Risk riskToSearch) {
		RiskControlEffect rce = this.findEntry(riskToSearch);
		if (rce == null) {
			rce = new RiskControlEffect();
			rce.setRisk(riskToSearch);				
			this.addEntry(rce);
		}
		
		return rce;
	}
	
	ExtendedRiskEntry getOrCreateExtendedEntry(Risk riskToSearch) {
		ExtendedRiskEntry erce= this.findExtendedEntry(riskToSearch);
		if (erce == null) {
			erce = new ExtendedRiskEntry();
			erce.setRisk(riskToSearch);				
			this.addEntry(erce);
		}
		
		return erce;
	}
	
}
