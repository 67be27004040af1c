package ru.ifmo.ihouse;

import static ru.ifmo.ihouse.Console.awaitPane;
import static ru.ifmo.ihouse.Console.type;

import org.junit.Test;

public class DoorlockTest
{
	@Test
	public void codesArePassedOrRefusedAndThePassTimesOut() throws Exception
	{
		Console.start();
		awaitPane( "Ожидание кода." , 1 );

		type( "send dl1 0 0 1234" );
		awaitPane( "Код принят. Ожидается проход." , 1 );
		type( "send dl4" );
		awaitPane( "Дверь открыта. Начат проход." , 1 );
		type( "send dl5" );
		awaitPane( "Дверь закрыта. Проход совершен." , 1 );

		type( "send dl1 0 0 1111" );
		awaitPane( "Введен НЕВЕРНЫЙ код. Доступ запрещен." , 1 );

		type( "send dl1 0 0 5678" );
		awaitPane( "Код принят. Ожидается проход." , 2 );
		awaitPane( "Время ожидания прохода истекло. Проход не совершен." , 1 );
		awaitPane( "Ожидание кода." , 4 );
	}
}
