/*
 * Walks the door lock through three cases, awaiting each reply in the pane: an accepted code
 * followed by a pass, a refused code, and an accepted code whose pass times out. It then checks
 * that a DoorlockControl launched and disposed on its own leaves no new timer thread behind.
 */
package ru.ifmo.ihouse;

import static ru.ifmo.ihouse.Console.awaitPane;
import static ru.ifmo.ihouse.Console.type;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ru.ifmo.ihouse.doorlock.DoorlockControl;

public class DoorlockTest
{
	@Test
	public void codesArePassedOrRefusedAndThePassTimesOut() throws Exception
	{
		Console.start();
		awaitPane( "Ожидание кода." , 1 );

		// 4 is the door's ID in the order MainTest checks.
		type( "send dl1 4 0 1234" );
		awaitPane( "Код принят. Ожидается проход." , 1 );
		type( "send dl4" );
		awaitPane( "Дверь открыта. Начат проход." , 1 );
		type( "send dl5" );
		awaitPane( "Дверь закрыта. Проход совершен." , 1 );

		// a code addressed to another device leaves the door on guard, so the next code is checked
		type( "send dl1 8 0 1234" );
		type( "send dl1 4 0 1111" );
		awaitPane( "Введен НЕВЕРНЫЙ код. Доступ запрещен." , 1 );

		type( "send dl1 4 0 5678" );
		// The count of 2 includes the first accepted code.
		awaitPane( "Код принят. Ожидается проход." , 2 );
		awaitPane( "Время ожидания прохода истекло. Проход не совершен." , 1 );
		awaitPane( "Ожидание кода." , 4 );

		// The snapshot is taken before the door is created, so only timers that this door starts
		// are awaited.
		Set<Thread> before = new HashSet<Thread>( Thread.getAllStackTraces().keySet() );
		DoorlockControl door = new DoorlockControl();
		door.launch();
		door.dispose();
		Console.awaitTimersEnd( before );
	}
}
