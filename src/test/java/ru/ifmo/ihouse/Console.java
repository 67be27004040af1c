/*
 * The GUI tests share this harness. start must run first, because part, type and pane read frame,
 * which stays null until start finds the window. type fills the input and clicks send on the event
 * thread. await then polls pane or output until a needle has shown up the given number of times.
 * All starts in one JVM print into the same buffer.
 */
package ru.ifmo.ihouse;

import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Starts the program as Main.main does, from the repository root, and drives its window: the
 * console's input field and send button, and the console pane. Stdout is captured.
 */
public class Console
{
	/**
	 * Static and never cleared, so output() returns everything printed since the first start, and
	 * counts passed to await are cumulative.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static JFrame frame;

	public static void start() throws Exception
	{
		System.setOut( new PrintStream( out , true , "UTF-8" ) );
		new Main().run();
		// If several frames carry this title, the loop keeps the last one it meets.
		for( Frame f : Frame.getFrames() )
			if( "IHouse console".equals( f.getTitle() ) ) frame = (JFrame)f;
	}

	static Component part( String where )
	{
		// The cast assumes the content pane uses BorderLayout; an empty region yields null.
		return ((BorderLayout)frame.getContentPane().getLayout()).getLayoutComponent( where );
	}

	static void type( final String command ) throws Exception
	{
		// In the SOUTH container, child 0 is the text field and child 1 is the send button.
		final Container input = (Container)part( BorderLayout.SOUTH );
		// invokeAndWait returns after the click's listeners have run on the event thread. Callers
		// still poll for the reply with awaitPane.
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				((JTextField)input.getComponent( 0 )).setText( command );
				((JButton)input.getComponent( 1 )).doClick();
			}
		});
	}

	static String pane() throws Exception
	{
		// The CENTER region is a scroll pane whose view is the JTextPane.
		Document d = ((JTextPane)((JScrollPane)part( BorderLayout.CENTER )).getViewport().getView()).getDocument();
		// Reads the whole document, so earlier lines count too.
		return d.getText( 0 , d.getLength() );
	}

	static String output() throws Exception
	{
		return out.toString( "UTF-8" );
	}

	static int count( String text , String needle )
	{
		int n = 0;
		// Each search restarts one past the previous hit, so overlapping hits count: "aa" in "aaa"
		// is found at 0, then at 1, giving 2.
		for( int i = text.indexOf( needle ) ; i >= 0 ; i = text.indexOf( needle , i + 1 ) ) n++;
		return n;
	}

	/**
	 * Devices take one message every 2 s, so this polls for up to a minute.
	 */
	static void await( Callable<String> source , String needle , int times ) throws Exception
	{
		// Checks every 100 ms until 60000 ms pass, and returns as soon as the count reaches times.
		for( long end = System.currentTimeMillis() + 60000 ; System.currentTimeMillis() < end ; Thread.sleep( 100 ) )
			if( count( source.call() , needle ) >= times ) return;
		// Reads the source again so the failure shows the text as it is at that moment.
		fail( "'" + needle + "' not shown " + times + " time(s) in:\n" + source.call() );
	}

	/**
	 * Fails unless the timer threads started since 'before' end within 5 s.
	 */
	static void awaitTimersEnd( Set<Thread> before ) throws Exception
	{
		// The names "Timer-N" are java.util.Timer's defaults. Comparing against the snapshot
		// leaves out timers that were already alive.
		Set<Thread> started = new HashSet<Thread>();
		for( long end = System.currentTimeMillis() + 5000 ; System.currentTimeMillis() < end ; Thread.sleep( 100 ) )
		{
			// Rebuilt on each poll, so only threads still alive remain in the set.
			started.clear();
			for( Thread t : Thread.getAllStackTraces().keySet() )
				if( t.getName().startsWith( "Timer-" ) && !before.contains( t ) ) started.add( t );
			if( started.isEmpty() ) return;
		}
		fail( "timers still running: " + started );
	}

	static void awaitPane( String needle , int times ) throws Exception
	{
		await( Console::pane , needle , times );
	}

	static void awaitOutput( String needle , int times ) throws Exception
	{
		await( Console::output , needle , times );
	}
}
