/*
 * Holds the system-wide event identifiers as string constants for the state-machine runtime; as an
 * EventProvider it registers nothing, because init and dispose are empty.
 */
package ru.ifmo.ihouse.events;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;

public class SystemEventProvider implements EventProvider {
	public static final String E_TERMINATE = "e1";
	public static final String E2 = "e2";
	public static final String E_ALARMOFF = "e3";
	public static final String E_RESTORE = "e4";
	public static final String E_START = "e5";
	/**
	 * FireAlarmControl.handle drops messages carrying this event.
	 */
	public static final String E_HEARTBEAT = "e6";
	
	public void init(ModelEngine engine) throws CommonException {}
	public void dispose() {}
}
