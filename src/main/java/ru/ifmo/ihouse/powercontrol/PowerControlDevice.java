/*
 * Tracks the shared Environment.isExSupply flag. validateSensor copies each change into
 * isExternalPowerSupplyAvailable. It sends P2 when supply returns and P1 when it is lost. The
 * state machine reads the field through x1. z1–z3 only trace mode changes. z4 and z5 also
 * overwrite the field, so if they disagree with the environment, the next check sees a difference
 * and sends P1 or P2 again.
 */
package ru.ifmo.ihouse.powercontrol;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import ru.ifmo.ihouse.Environment;
import ru.ifmo.ihouse.core.Message;
import ru.ifmo.ihouse.core.Messager;
import ru.ifmo.ihouse.core.Sensor;

public class PowerControlDevice extends Sensor implements ControlledObject, EventProvider {
	/**
	 * Starts true, so nothing is sent while the supply stays on. If the supply is already off at
	 * the first check, P1 is sent once.
	 */
	private boolean isExternalPowerSupplyAvailable = true;
	@Override
	protected void validateSensor() {
		if(isExternalPowerSupplyAvailable != Environment.isExSupply) {
			isExternalPowerSupplyAvailable = Environment.isExSupply;
			if(isExternalPowerSupplyAvailable){
				Message msg = Messager.empty();
				msg.event = P2;
				Messager.send(msg);
			} else {
				Message msg = Messager.empty();
				msg.event = P1;
				Messager.send(msg);
			}
		}
	}
	
    public void init(ModelEngine engine) throws CommonException {}
    public void dispose() {
    	validateTimer.cancel();
    	super.dispose();
    }

	public void z1(StateMachineContext context) {
		TRACE("переход в режим АВАРИЙНОГО низковольтового питания");
	}

	public void z2(StateMachineContext context) {
		TRACE("переход в режим запасного питания");
	}

	public void z3(StateMachineContext context) {
		TRACE("переход в режим внешнего питания");
	}

	public boolean x1(StateMachineContext context) {
		return isExternalPowerSupplyAvailable;
	}

	public void z4(StateMachineContext context) {
		TRACE("внешнее питание доступно");
		
		isExternalPowerSupplyAvailable = true;
	}

	public void z5(StateMachineContext context) {
		ALARM("внешнее питание недоступно");
		
		isExternalPowerSupplyAvailable = false;		
	}
	
	public static final String P1 = "p1";
	public static final String P2 = "p2";
}
