/*
 * Writes timestamped lines to the top of one shared text pane set by init; until init is called,
 * TRACE and ALARM drop their text.
 */
package ru.ifmo.ihouse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class Tracer
{
	private static JTextPane textArea = null;

	public static void init( JTextPane ta ) { textArea = ta; }
	
    public static void TRACE( String str )
    {
    	if( textArea == null ) return;
    	
		try
		{
			textArea.getStyledDocument().insertString( 0 , SimpleDateFormat.getTimeInstance().format( Calendar.getInstance().getTime() ) + ' ' + str + '\n' , null );
		}
		catch( BadLocationException e )
		{
		}
    }

    public static void ALARM( String str )
    {
    	if( textArea == null ) return;

		try
		{
			// Same as TRACE, but in the pane's Red style, which is null, and so unstyled, until
			// the console registers it.
			textArea.getStyledDocument().insertString( 0 , SimpleDateFormat.getTimeInstance().format( Calendar.getInstance().getTime() ) + ' ' + str + '\n' , textArea.getStyle( "Red" ) );
		}
		catch( BadLocationException e )
		{
		}
    }
}
