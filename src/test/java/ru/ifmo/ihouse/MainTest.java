/*
 * Starts the program once and checks the visible window, the device IDs and the first replies. It
 * then addresses the sample device with e5 and ends with e1. The a_, b_ and c_ prefixes fix the
 * order under NAME_ASCENDING.
 */
package ru.ifmo.ihouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.ifmo.ihouse.Console.awaitOutput;
import static ru.ifmo.ihouse.Console.awaitPane;
import static ru.ifmo.ihouse.Console.type;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ru.ifmo.ihouse.core.DeviceMaster;

// e1 takes every device offline, so the test of it runs last.
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MainTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Console.start();
	}

	@Test
	public void a_startLoadsTheConfiguredDevicesAndSendsE5() throws Exception
	{
		assertTrue( Console.frame.isVisible() );
		String[] names = { "smoke1" , "smoke2" , "firealarm" , "door" , "presence" , "ventilation" , "power" , "sample" };
		// Each name must get its position plus one: smoke1 gets 1 and sample gets 8. The message
		// names the device on failure.
		for( int i = 0 ; i < names.length ; i++ ) assertEquals( names[i] , i + 1 , DeviceMaster.DeviceID( names[i] ) );

		awaitPane( "'door' reported: Ожидание кода." , 1 );
		awaitPane( "'ventilation' reported: переход в режим энергосбережения" , 1 );
		awaitPane( "'power' reported: переход в режим внешнего питания" , 1 );
		// the engines' event log goes through the log4j configuration
		awaitOutput( "Run - [e5] s1 -> норма" , 1 );
	}

	@Test
	public void b_sampleDevicePrintsItsMessageWhenAddressed() throws Exception
	{
		// 8 is the sample device's ID, checked above.
		type( "send e5 8" );
		awaitPane( "> send e5 8 - ОТПРАВЛЕНО : ID=" , 1 );
		awaitOutput( "Привет из IHouse ver.1.5" , 1 );
	}

	@Test
	public void c_e1TakesDevicesOffline() throws Exception
	{
		// Although 8 is the ID given, the test also awaits the door going offline.
		type( "send e1 8 0" );
		awaitOutput( "[EXIT (e1)] sample is OFFLINE" , 1 );
		awaitOutput( "[EXIT (e1)] door is OFFLINE" , 1 );
	}
}
