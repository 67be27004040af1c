/*
 * Starts the program once for the class and drives its console. It types commands and fills the
 * event form at the top of the window. It checks replies in the pane and, for the form, the sample
 * device's greeting on stdout. All tests share one window and one output buffer.
 */
package ru.ifmo.ihouse;

import static org.junit.Assert.assertTrue;
import static ru.ifmo.ihouse.Console.awaitOutput;
import static ru.ifmo.ihouse.Console.awaitPane;
import static ru.ifmo.ihouse.Console.part;
import static ru.ifmo.ihouse.Console.type;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Console.start();
	}

	@Test
	public void sendReportsANonNumberAsAFormatError() throws Exception
	{
		type( "send e5 eight" );
		awaitPane( "> send e5 eight - ОШИБКА формата" , 1 );
	}

	@Test
	public void setenvSetsAFlagAndReportsErrors() throws Exception
	{
		type( "setenv isPersonsInside true" );
		awaitPane( "> setenv isPersonsInside true - УСТАНОВЛЕНО" , 1 );
		// Read only after the reply is shown, so the command has been handled by then.
		assertTrue( Environment.isPersonsInside );
		type( "setenv isRaining true" );
		awaitPane( "> setenv isRaining true - ОШИБКА : переменная окружения не найдена" , 1 );
		type( "open door" );
		awaitPane( "> open door - НЕИЗВЕСНАЯ КОМАНДА" , 1 );
	}

	@Test
	public void formSendsItsEventToItsDestination() throws Exception
	{
		// The NORTH region holds the event form.
		final Container form = (Container)part( BorderLayout.NORTH );
		assertTrue( form.isShowing() );
		// Destination 8 is the ID MainTest expects for the sample device, whose greeting is then
		// awaited on stdout.
		form( form , "e5" , "8" );
		// A send from the form is echoed in the same form as a typed "send e5 8".
		awaitPane( "> send e5 8 - ОТПРАВЛЕНО : ID=" , 1 );
		awaitOutput( "Привет из IHouse ver.1.5" , 1 );
		form( form , "e5" , "eight" );
		awaitPane( "> send e5 eight - ОШИБКА формата" , 1 );
	}

	/**
	 * Children 0 and 1 of the form are rows whose second child is the event field and the
	 * destination field. Child 2 holds the button as its first child.
	 */
	private static void form( final Container form , final String event , final String destination ) throws Exception
	{
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				((JTextField)((Container)form.getComponent( 0 )).getComponent( 1 )).setText( event );
				((JTextField)((Container)form.getComponent( 1 )).getComponent( 1 )).setText( destination );
				((JButton)((Container)form.getComponent( 2 )).getComponent( 0 )).doClick();
			}
		});
	}
}
