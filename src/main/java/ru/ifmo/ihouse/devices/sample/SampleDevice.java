/*
 * Sample device that loads and starts its automaton in each constructor, prints its message via
 * action z1, and accepts only messages addressed to its id.
 */
package ru.ifmo.ihouse.devices.sample;

import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import ru.ifmo.ihouse.core.Device;
import ru.ifmo.ihouse.core.Message;

public class SampleDevice extends Device implements ControlledObject {

    public SampleDevice() {
        super();
        message = "Unknown =(";
        InitAutomata( "devices/ru/ifmo/ihouse/devices/sample/A1.xml", this);
        start();
    }

    // additional data for device
    public String message = null;
    public Double version = 0.0;

    // ###################### TESTBED #############################
    public SampleDevice(long id, String sampleMessage) {
        super();
        // Replaces the id that DeviceMaster assigned in super().
        this.id = id;
        message = sampleMessage;
        InitAutomata( "devices/ru/ifmo/ihouse/devices/sample/A1.xml", this);
        start();
    }

    // ####################### OUTER INTERACTIONS #######################
    public void z1(StateMachineContext context) {
        // The automaton calls this action through the device map that Device passes to the engine.
        System.out.println(message+" ver."+version.toString());
    }

    //////// ############# Device functionality #############
    @Override
    public boolean handle(Message msg) {
        // TEST: не будем менять состояния устройства, если команда чужая
        if(msg.destination != id) return false;
        
        // The base result is ignored, so an "e6" addressed to this device still reaches the
        // engine.
        super.handle(msg);
        return true;
    }
}
