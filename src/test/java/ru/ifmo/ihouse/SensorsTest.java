/*
 * Starts the program once and waits for two e5 transitions on stdout. It then toggles
 * isPersonsInside and isExSupply with setenv and follows the replies from presence and
 * ventilation, and from power. Last, it checks that a SmokeSensorDevice launched and disposed on
 * its own leaves no new timer thread behind.
 */
package ru.ifmo.ihouse;

import static ru.ifmo.ihouse.Console.awaitOutput;
import static ru.ifmo.ihouse.Console.awaitPane;
import static ru.ifmo.ihouse.Console.type;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.ifmo.ihouse.smokesensor.SmokeSensorDevice;

public class SensorsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Console.start();
		// Both e5 transitions out of s1 must be logged before any test types a command.
		awaitOutput( "[e5] s1 -> пусто" , 1 );
		awaitOutput( "[e5] s1 -> внешнее питание" , 1 );
	}

	@Test
	public void presenceSwitchesTheVentilationMode() throws Exception
	{
		awaitPane( "'ventilation' reported: переход в режим энергосбережения" , 1 );
		type( "setenv isPersonsInside true" );
		awaitPane( "'presence' reported: обнаружено присутствие" , 1 );
		awaitPane( "'ventilation' reported: переход в нормальный режим" , 1 );
		type( "setenv isPersonsInside false" );
		awaitPane( "'presence' reported: помещение пусто" , 1 );
		// The count of 2 includes the reply already awaited at the start of this test.
		awaitPane( "'ventilation' reported: переход в режим энергосбережения" , 2 );
	}

	@Test
	public void powerLossAndReturnSwitchTheSupply() throws Exception
	{
		type( "setenv isExSupply false" );
		awaitPane( "'power' reported: внешнее питание недоступно" , 1 );
		awaitPane( "'power' reported: переход в режим запасного питания" , 1 );
		type( "setenv isExSupply true" );
		awaitPane( "'power' reported: внешнее питание доступно" , 1 );
		// The count of 2 includes the reply shown at start.
		awaitPane( "'power' reported: переход в режим внешнего питания" , 2 );
	}

	@Test
	public void disposeStopsASensorsTimers() throws Exception
	{
		// Snapshot taken before the sensor exists, so only its own timers are awaited.
		Set<Thread> before = new HashSet<Thread>( Thread.getAllStackTraces().keySet() );
		SmokeSensorDevice sensor = new SmokeSensorDevice();
		sensor.launch();
		sensor.dispose();
		Console.awaitTimersEnd( before );
	}
}
