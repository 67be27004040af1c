/*
 * Raises F2, tagged with this sensor's id, through Messager each time Environment.isFireStarted
 * turns from false to true. FireAlarmControl accepts it only if that id is in its sensor list.
 * launch simply calls start.
 */
package ru.ifmo.ihouse.smokesensor;

import com.evelopers.unimod.runtime.ControlledObject;

import ru.ifmo.ihouse.Environment;
import ru.ifmo.ihouse.core.Message;
import ru.ifmo.ihouse.core.Messager;
import ru.ifmo.ihouse.core.Sensor;
import ru.ifmo.ihouse.firealarm.FireAlarmControl;

public class SmokeSensorDevice extends Sensor implements ControlledObject {
    private boolean lastState = false;

    @Override
	protected void validateSensor() {
	if(Environment.isFireStarted && lastState != Environment.isFireStarted) {
	    TRACE("сработал датчик дыма");

	    Message msg = Messager.empty();
	    msg.source = id;
	    msg.event = FireAlarmControl.F2;
	    Messager.send(msg);
	}
	// Updated on every check, so once the fire flag clears, the next fire is reported again.
	lastState = Environment.isFireStarted;
    }

    @Override
    public void launch() {
	start();
    }
}
