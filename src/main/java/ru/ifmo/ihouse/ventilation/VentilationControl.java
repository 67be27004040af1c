/*
 * Exposes ventilation mode actions and one input to a UniMod state machine: z1, z2 and z3 each
 * pass a mode-change message to TRACE, and x1 reads the shared Environment occupancy flag.
 */
package ru.ifmo.ihouse.ventilation;

import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import ru.ifmo.ihouse.Environment;
import ru.ifmo.ihouse.core.Device;

public class VentilationControl extends Device implements ControlledObject
{
	public void z1(StateMachineContext context) 
	{
		TRACE("переход в нормальный режим");
	}
	public void z2(StateMachineContext context) 
	{
		TRACE("переход в режим энергосбережения");
	}
	public void z3(StateMachineContext context) 
	{
		TRACE("переход в экстренный режим пожарной тревоги. Вентиляция остановлена, начата заборка дыма.");
	}
	
	public boolean x1(StateMachineContext context) 
	{
		// True only when Environment reports nobody inside; the static flag is read afresh on
		// every call.
		return (!Environment.isPersonsInside);
	}
}
