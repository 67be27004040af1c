/*
 * Starts the program once and waits for the door's first prompt. It then sets the fire flag and
 * follows the replies through each step: smoke sensors, fire alarm, door, ventilation and power,
 * then extinguishing, then the reset by e3 and e4. A second test checks that an f2 from an unknown
 * source adds no alarm line.
 */
package ru.ifmo.ihouse;

import static org.junit.Assert.assertEquals;
import static ru.ifmo.ihouse.Console.awaitOutput;
import static ru.ifmo.ihouse.Console.awaitPane;
import static ru.ifmo.ihouse.Console.count;
import static ru.ifmo.ihouse.Console.pane;
import static ru.ifmo.ihouse.Console.type;

import org.junit.BeforeClass;
import org.junit.Test;

public class FireAlarmTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Console.start();
		// Ensures the devices are up before any test types a command.
		awaitPane( "Ожидание кода." , 1 );
	}

	@Test
	public void smokeSensorsConfirmAFireThatTheOtherDevicesAnswer() throws Exception
	{
		type( "setenv isFireStarted true" );
		awaitPane( "'smoke1' reported: сработал датчик дыма" , 1 );
		awaitPane( "'smoke2' reported: сработал датчик дыма" , 1 );
		awaitPane( "ПОЖАР1 (возможен пожар)" , 1 );
		awaitPane( "ПОЖАР2 (подтверждение пожара)" , 1 );
		awaitPane( "'door' reported: Пожар подтвержден. Дверь разблокирована." , 1 );
		awaitPane( "'ventilation' reported: переход в экстренный режим пожарной тревоги" , 1 );
		awaitPane( "'power' reported: переход в режим АВАРИЙНОГО низковольтового питания" , 1 );
		// no answer from the fire service within 20 s
		awaitPane( "включена система пожаротушения" , 1 );

		type( "send e3 4" );
		awaitPane( "Система пожарной тревоги перезагружена." , 1 );
		awaitPane( "'door' reported: Тревога снята. Дверь на охране." , 1 );
		type( "send e4" );
		// The count is 2 here and below because the same replies were already shown at start.
		awaitPane( "'ventilation' reported: переход в режим энергосбережения" , 2 );
		awaitPane( "'power' reported: переход в режим внешнего питания" , 2 );
	}

	@Test
	public void f2FromAnUnregisteredSourceIsIgnored() throws Exception
	{
		// Counting what is already in the pane makes the check relative, whatever ran earlier in
		// the same window.
		int alarms = count( pane() , "получен тревожный сигнал от датчика дыма" );
		// 99 is none of the IDs 1 to 8 that MainTest checks.
		type( "send f2 0 99" );
		// e3 in норма has no transition: once it is logged, the f2 before it was taken
		type( "send e3 0" );
		awaitOutput( "[e3] норма: no transition" , 1 );
		assertEquals( alarms , count( pane() , "получен тревожный сигнал от датчика дыма" ) );
	}
}
