/*
 * Coordinates fire-alarm handling for a state machine. init turns the comma-separated smokeSensors
 * names into device IDs. handle then drops heartbeats and accepts F2 only from those sensors. z2
 * confirms the fire and sends F1 to other devices. z5 starts a 20-second one-shot timer that
 * raises F4 in this device's own engine. That timer is cancelled by z3, by dispose, or by a later
 * z5 before it is replaced.
 */
package ru.ifmo.ihouse.firealarm;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import ru.ifmo.ihouse.core.Device;
import ru.ifmo.ihouse.core.DeviceMaster;
import ru.ifmo.ihouse.core.Message;
import ru.ifmo.ihouse.core.Messager;
import ru.ifmo.ihouse.events.SystemEventProvider;

public class FireAlarmControl extends Device implements ControlledObject, EventProvider {
	
	public void z1(StateMachineContext context) {
		TRACE("ПОЖАР1 (возможен пожар)");
	}

	public void z2(StateMachineContext context) {
		ALARM("ПОЖАР2 (подтверждение пожара)");
	
		Message msg = Messager.empty();
		msg.event = F1;
		Messager.send(msg);
	}
	
	public void z3(StateMachineContext context) {
		if(fireservicesRequestTimer!=null) fireservicesRequestTimer.cancel();
		TRACE("Система пожарной тревоги перезагружена.");
	}
	
	public void z4(StateMachineContext context) {
		TRACE("получен тревожный сигнал от датчика дыма");
	}
	
	public void z5(StateMachineContext context) {
		TRACE("отправлена тревога в службу пожарной безопасности. Ожидание ответа.");
		if(fireservicesRequestTimer!=null) fireservicesRequestTimer.cancel();
		// The old timer is cancelled first so only one F4 is pending. A cancelled Timer cannot be
		// rescheduled, so a new one is built. With false it runs on a non-daemon thread, which
		// keeps the JVM alive until the task fires or is cancelled.
		fireservicesRequestTimer = new Timer(false);
		fireservicesRequestTimer.schedule(new TimerTask(){
			@Override public void run() {
				engine.getEventManager().handle(new Event(F4), StateMachineContextImpl.create());
			}}, FIRE_SERVICES_REQUEST_AWAITING_PERIOD);
	}
	
	public void z6(StateMachineContext context) {
		TRACE("включена система пожаротушения");
	}
	
	
  	/**
  	 * 1000*20 = 20 000 ms.
  	 */
  	public static final long   FIRE_SERVICES_REQUEST_AWAITING_PERIOD = 1000*20; //20 секунд
  	public static final String F1 = "f1";
	public static final String F2 = "f2";
	public static final String F3 = "f3";
	public static final String F4 = "f4";

	
	@Override
	public void init(ModelEngine engine) throws CommonException {}
	@Override
	public void dispose() {
		if(fireservicesRequestTimer!=null) fireservicesRequestTimer.cancel();
		super.dispose();
	}
	
	/**
	 * Read once by init(). An empty string gives no sensor IDs, and handle then rejects every F2.
	 */
	public String smokeSensors = "";
	private Timer fireservicesRequestTimer;
	
	/**
	 * Holds only names that DeviceMaster resolved. Any name that maps to -1 is traced and left
	 * out.
	 */
	private ArrayList<Long> _smokeSensors = new ArrayList<Long>();
	// наследование от девая вместо ручной инициализации;
	public void init() {		
		// StringTokenizer skips empty tokens, so "a,,b" yields two names. Spaces are not trimmed,
		// so "a, b" looks up " b".
		for(StringTokenizer st=new StringTokenizer(smokeSensors,","); st.hasMoreTokens();) {
			String t = st.nextToken();
			long l = DeviceMaster.DeviceID(t);
			if(l != -1L)
				_smokeSensors.add(l);
			else
				TRACE("Датчик дыма с именем '"+t+"' не найден в системе!");
		}
	}
	
	@Override
	protected boolean handle(Message m) {
		if(SystemEventProvider.E_HEARTBEAT.equals(m.event)) return false;
		if(FireAlarmControl.F2.equals(m.event) && !_smokeSensors.contains(m.source)) return false;
		return true;
	}
}
