/*
 * Watches the shared Environment.isPersonsInside flag and turns each change into event ES1 for
 * this device's engine. validateSensor compares the flag with the last value it recorded and
 * raises ES1 only when they differ. The state machine can read the current flag through x1.
 * Actions z1 and z2 log the change and send ES2 (presence) or ES3 (empty) to other devices through
 * Messager.
 */
package ru.ifmo.ihouse.exsensor;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

import ru.ifmo.ihouse.Environment;
import ru.ifmo.ihouse.core.Message;
import ru.ifmo.ihouse.core.Messager;
import ru.ifmo.ihouse.core.Sensor;

public class ExistanceSensorDevice extends Sensor implements ControlledObject, EventProvider {
	/**
	 * Starts false, so if people are already inside at the first check, ES1 is raised once at
	 * startup.
	 */
	private boolean lastState = false;

	protected void validateSensor() {	    
	    if (lastState != Environment.isPersonsInside) {
		engine.getEventManager().handle(new Event(ES1), StateMachineContextImpl.create());
		// Recorded only after the event is raised, so later checks with an unchanged flag raise
		// nothing.
		lastState = Environment.isPersonsInside;
	    }
	}
	
  	public static final String ES1 = "es1";
	public static final String ES2 = "es2";
	public static final String ES3 = "es3";

	public void init(ModelEngine engine) throws CommonException {}
	public boolean x1(StateMachineContext context) {
		return Environment.isPersonsInside;
	}

	public void z1(StateMachineContext context) {
		TRACE("обнаружено присутствие");

		Message msg = Messager.empty(); msg.event=ES2; Messager.send(msg);
	}

	public void z2(StateMachineContext context) {
		TRACE("помещение пусто");

		Message msg = Messager.empty(); msg.event=ES3; Messager.send(msg);
	}

	/**
	 * Stops the polling timer inherited from Sensor and the device's message timer.
	 */
	public void dispose() {
		validateTimer.cancel();
		super.dispose();
	}
}
