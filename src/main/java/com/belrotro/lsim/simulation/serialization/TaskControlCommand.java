package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * After loading, looks up a control by name in the task's container and adds it to the task.
 */
class TaskControlCommand extends PostLoadCommand {

    /**
     * The name is kept until execute runs, once loading is done, so that the lookup can find
     * controls loaded after this task.
     */
    private String controlName;

    TaskControlCommand(Element element, String controlName, DataElement dEl) {
        super(element, dEl);
        this.controlName = controlName;
    }

    @Override
    public void execute() {
        // Looks only in the task's own container; if no element has this name, the result is null
        // and null is added.
        Control control = (Control) element.getContainer().getElements().find(controlName);
        task().getControls().add(control);
    }

    private TaskCommon task() {
        // Assumes the element given at construction is a TaskCommon; any other type throws
        // ClassCastException.
        return (TaskCommon) element;
    }
}
