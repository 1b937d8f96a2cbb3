package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Collection that keeps all the information about the process. Kept sorted by process hash code for binary search. */
class ProcessRecordList {

	/** Compares a record's process with a process. */
	private static Comparator processComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			ProcessRecord record1 = (ProcessRecord) o1;
			Process proc = (Process) o2;
			// Collections.binarySearch passes the list element first and the search key second,
			// which is why o1 is a record and o2 a process.
			return record1.getProcess().hashCode() - proc.hashCode();
		}
	};

	/** Compares two records by their processes. */
	private static Comparator recordComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			ProcessRecord record1 = (ProcessRecord) o1;
			ProcessRecord record2 = (ProcessRecord) o2;
			return record1.getProcess().hashCode() - record2.getProcess().hashCode();
		}
	};

	/** The sorted records. */
	private ArrayList records = new ArrayList();

	/** Gets number of items in this list. */
	int size() {
		return records.size();
	}

	/**
	 * Get the record for the specified process or inserts a new one
	 */
	ProcessRecord getOrCreate(Process proc) {
		ProcessRecord returnRecord = null;
		// Records are matched by process hash code alone, so two processes with equal hash codes
		// share one record.
		int pos = Collections.binarySearch(records, proc, processComparator);
		if (pos >= 0)
			returnRecord = getRecord(pos);
		else {
			returnRecord = new ProcessRecord(proc);
			// A negative result encodes the insertion point as -(pos + 1); inserting there keeps
			// the list sorted for later searches.
			insert(-(pos + 1), returnRecord);
		}
		return returnRecord;
	}

	/** Gets the record at the specified index. */
	ProcessRecord getRecord(int index) {
		return ((ProcessRecord) records.get(index));
	}

	/** Add the specified record if it's not already in the collection */
	void addIfAbsent(ProcessRecord record) {
		int pos = Collections.binarySearch(records, record, recordComparator);
		// A record whose process hash code is already present is ignored.
		if (pos < 0) {
			insert(-(pos + 1), record);
		}
	}

	/** Inserts a record in the list */
	private void insert(int index, ProcessRecord record) {
		records.add(index, record);
	}

	/** Indicates whether or not the list contains the process */
	boolean containsProcess(Process proc) {
		return Collections.binarySearch(records, proc, processComparator) >= 0;
	}
}
