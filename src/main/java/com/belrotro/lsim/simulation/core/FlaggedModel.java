/*
 * Model component carrying one boolean flag, which is false until setFlag changes it.
 */
package com.belrotro.lsim.simulation.core;

class FlaggedModel extends ModelComponent {
	private boolean flag;
	
	FlaggedModel(Model model) {
		super(model);
	}
	
	boolean isFlag() {
		return this.flag;
	}

	void setFlag(boolean flag) {
		this.flag = flag;
	}

}
