/*
 * Starts the house console by reading device declarations from config.xml and building each device
 * by reflection. Each device gets its public fields filled from the XML, then its init and launch
 * methods are called. A Swing window then opens, and its text pane shows both Tracer output and
 * echoes of typed commands. Typed commands either build a Message and pass it to Messager.send, or
 * write a static field of Environment. The pane is created with the object and handed to Tracer
 * before devices load, so device output during loading already lands in it.
 */
package ru.ifmo.ihouse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.ifmo.ihouse.core.Message;
import ru.ifmo.ihouse.core.Messager;

public class Main
{
	/**
	 * Devices are handled one at a time in document order: create, set name, copy params, call
	 * init(), then launch. A failure in one device is printed and the loop moves to the next. A
	 * parse, read or parser-setup failure for the whole file prints a message and loads nothing.
	 */
	private void LoadDeviceConfig( File config )
	{
		String IHOUSE_NAMESPACE = "http://www.ifmo.ru/ihouse";
		String DEVICE_ELEMENT_NAME = "device";
		
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		
		Document xmlDoc;
		Element root;
		NodeList devices;
		
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( true );
			// External general and parameter entities are switched off, so entity references to
			// outside content are not fetched while parsing.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities" , false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities" , false );

			builder = factory.newDocumentBuilder();

			xmlDoc = builder.parse( config );
		}
		catch( org.xml.sax.SAXException e )
		{
			System.out.println( "Не удается распарсить файл \"" + config + "\": " + e.getMessage() );
			return;
		}
		catch ( java.io.IOException e )
		{
			System.out.println( "Не удается прочитать файл \"" + config + "\": " + e.getMessage() );
			return;
		}
		catch ( javax.xml.parsers.ParserConfigurationException e )
		{
			System.out.println( "Не удается создать парсер \"" + config + "\": " + e.getMessage() );
			return;
		}
		
		root = xmlDoc.getDocumentElement() ;
        // Matches device elements at any depth, but only in the ihouse namespace; a <device>
        // element with no namespace is not found.
        devices = root.getElementsByTagNameNS( IHOUSE_NAMESPACE , DEVICE_ELEMENT_NAME );
			
		for( int i=0 ; i < devices.getLength() ; i++ )
		{
			Element device;
			NamedNodeMap attributes;
	        Class dev;
	        final Object obj;
	        String className , deviceName , xmlName;
			
	        device = (Element)devices.item( i );
	        attributes = device.getAttributes();
	        // "class" and "name" are required. A device without either is reported and skipped.
	        if( attributes.getNamedItem( "class" ) == null || attributes.getNamedItem( "name" ) == null )
	        {
	        	System.out.println( "[CONFIG] Класс или имя устройства НЕ УКАЗАНО!" );
	        	continue;
	        }
	        className = attributes.getNamedItem( "class" ).getNodeValue();
	        deviceName = attributes.getNamedItem( "name" ).getNodeValue();

	        xmlName = null;
	        
	        // getNamedItem returns null when the optional xml attribute is absent, so the
	        // dereference throws and the catch leaves xmlName null, which later selects the
	        // no-argument launch.
	        try { xmlName = attributes.getNamedItem( "xml" ).getNodeValue(); }
	        catch( NullPointerException e ) { xmlName = null; }
	        
	        try
	        {
		        dev = Class.forName( className );
		        // Needs an accessible no-argument constructor; otherwise InstantiationException or
		        // IllegalAccessException is caught below and the rest of this device is skipped.
		        obj = dev.newInstance();

                try
		        {
		        	Field f;
		        	// getField finds only public fields, inherited ones included; a class without
		        	// a public name field is still initialized and launched, just unnamed.
		        	f = dev.getField( "name" );
		        	f.set( obj , deviceName );
		        }
		        catch( NoSuchFieldException e )
		        {
		        	System.out.println( "[CONFIG] NO FIELD FOUND in class for name of device " + deviceName );
		        }
		        
		        // copy <param name=... value=...> entries into public fields of the device
		        {
		        	NodeList deviceConfig;
		        	
		        	// Unlike the namespaced device lookup, this matches the tag name as written,
		        	// at any depth under the device.
		        	deviceConfig = device.getElementsByTagName( "param" );

		        	for( int j=0 ; j < deviceConfig.getLength() ; j++ )
					{
		        		Node p;
		        		p = deviceConfig.item( j );
		        		
		        		if( p != null && p.getAttributes() != null )
		        		{
		        			Node entryName , entryValue;
		        			entryName = p.getAttributes().getNamedItem("name");
		        			if ( entryName == null )
		        			{
		        				System.out.println( "[CONFIG] Имя НЕ УКАЗАНО для параметра '"+p.getNodeName()+"' устройства " + deviceName );
		        				continue;
		        			}
		        			
	        				entryValue = p.getAttributes().getNamedItem("value");
		        			if ( entryValue == null )
		        			{
		        				System.out.println( "[CONFIG] Значение НЕ УКАЗАНО для параметра '"+p.getNodeName()+"' устройства " + deviceName );
		        				continue;
		        			}

	        				String sValue = entryValue.getNodeValue();
		        	
		        			try
		        			{
			        			Field f;
			        			// Field types are compared with the boxed classes, so a field
			        			// declared as primitive int or double falls into the unknown-type
			        			// branch and stays unset. Example: <param name="port"
			        			// value="8080"/> on an Integer field port sets it to 8080, while
			        			// value="80a" throws NumberFormatException, is reported, and
			        			// leaves the field unchanged.
			        			f = dev.getField( entryName.getNodeValue() );
			        			
			        			if ( f.getType() == String.class ) f.set( obj , sValue );
			        			else
			        			if ( f.getType() == Integer.class ) f.set( obj , Integer.parseInt( sValue ) );
			        			else
			        			if ( f.getType() == Double.class ) f.set( obj , Double.parseDouble( sValue ) );
			        			else System.out.println( "[CONFIG] НЕИЗВЕСНЫЙ ТИП ПОЛЯ в классе для параметра '"+entryName.getNodeValue()+"' устройства " + deviceName );
			        			
			        		}
		        			catch( NoSuchFieldException e )
		        			{
		        				System.out.println( "[CONFIG] НЕ НАЙДЕНО ПОЛЕ в классе для параметра '"+entryName.getNodeValue()+"' устройства " + deviceName );
		        			}
		        			catch( NumberFormatException e )
		        			{
		        				System.out.println( "[CONFIG] НЕ УДАЕТСЯ ПРИВЕСТИ значение параметра '"+entryName.getNodeValue()+"' устройства " + deviceName );
		        			}
		        		}
					}
	        	}

	        	Method m;

	        	// A null parameter-type array selects the no-argument overload; init runs only
	        	// after all params are copied, so it sees the configured values.
	        	m = dev.getMethod( "init" , null );
	        	m.invoke( obj , null );
	        	
        		Class[] params = new Class[1];
        		params[0] = String.class;
	        	
	        	// With an xml attribute, launch(String) receives its text; without one, launch()
	        	// is called.
	        	if( xmlName != null )
	        	{
	        		m = dev.getMethod( "launch" , params );
	        		m.invoke( obj , xmlName );
	        	}
	        	else
	        	{
	        		m = dev.getMethod( "launch" , null );
	        		m.invoke( obj , null );
	        	}
	        }
	        catch( NoSuchMethodException e )
	        {
	        	System.out.println( "[CONFIG] Метод init() для устройства " + deviceName + " НЕ НАЙДЕН!" );
	        }
	        catch( ClassNotFoundException e )
	        {
	        	System.out.println( "[CONFIG] Класс " + className + " для устройства " + deviceName + " НЕ НАЙДЕН!" );
	        }
	        catch( InstantiationException e )
	        {
	        	System.out.println( "[CONFIG] Не удается создать объект класса " + className + " для устройства " + deviceName + "!" );
	        }
	        catch( IllegalAccessException e )
	        {
	        	System.out.println( "[CONFIG] Ошибка доступа!" );
	        }
	        catch( InvocationTargetException e )
	        {
	        	System.out.println( "[CONFIG] Ошибка назначения вызова!" );
	        }
		}
	}
	
	public static void main(String[] args)
	{
		Main m;
		m = new Main();
		m.run();
	}

	protected void run()
	{
		// log4j.xml is looked up as a resource relative to this class's package, while config.xml
		// below is resolved against the process working directory.
		DOMConfigurator.configure( this.getClass().getResource( "log4j.xml" ) );
		Tracer.init( text );
		LoadDeviceConfig( new File("config.xml") );
		
		// The Red and Blue styles exist only after createUI, so ALARM lines written during device
		// loading find no Red style and appear unstyled.
		createUI();
		
		Message msg;
		
		// Sent only after devices are launched and the window is shown; every field except event
		// keeps its Messager.empty() value.
		msg = Messager.empty();
		msg.event = "e5";
		Messager.send( msg );
	}
	
	/**
	 * Created with the object rather than in createUI, so run can pass it to Tracer.init before
	 * devices load.
	 */
	private final JTextPane text = new JTextPane();
	private StyledDocument sd;
	
	/**
	 * Builds a 400x300 window with a scrolling read-only log in the center, a command line with a
	 * send button at the bottom, and an event/destination form at the top. Closing the window ends
	 * the JVM.
	 */
	protected void createUI()
	{
		sd = text.getStyledDocument();
		
		// Styles are later found by name: Red by Tracer.ALARM, Blue by both send handlers.
		Style redStyle = text.addStyle( "Red" , null );
		StyleConstants.setForeground( redStyle , Color.red );

		Style blueStyle = text.addStyle( "Blue" , null );
		StyleConstants.setForeground( blueStyle , Color.blue );

		text.setFont(new Font("Courier New", Font.PLAIN, 12));
		
		final JFrame main;
		main = new JFrame( "IHouse console" );
		
		main.setSize( 400 , 300 );
		main.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );		
		main.setLayout( new BorderLayout() );
		
		JScrollPane textScroller;
		textScroller = new JScrollPane( text );

		text.setEditable( false );
		
		main.add( textScroller , BorderLayout.CENTER );
		
		JPanel inputPanel;
		inputPanel = new JPanel();
		inputPanel.setLayout( new BorderLayout() );
		
		final JTextField input;
		input = new JTextField();
		
		inputPanel.add( input , BorderLayout.CENTER );
		
		JButton send;
		send = new JButton( "send" );
		send.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				String str;
				
				str = input.getText();
				
				StringTokenizer st;
				
				// Splits on whitespace; the first token picks the command.
				st = new StringTokenizer( str );
				
				String command;
				
				// Blank input gives an empty command, reported as unknown.
				command = st.hasMoreTokens() ? st.nextToken() : "";
				
				if( command.equals( "send" ) )
				{
					try
					{
						Message msg;
						msg = Messager.empty();
						
						// Tokens fill fields by position: "send e1 3 0 5 7 abc" sets event e1,
						// destination 3, source 0, param1 5, param2 7 and param3 abc. Fewer tokens
						// leave the rest at their Messager.empty() values, and extra tokens are
						// ignored.
						if ( st.hasMoreTokens() ) msg.event = st.nextToken();
						// A non-numeric token here throws before Messager.send, so nothing is sent
						// and only the format error is echoed.
						if ( st.hasMoreTokens() ) msg.destination = Integer.parseInt( st.nextToken() );
						if ( st.hasMoreTokens() ) msg.source = Integer.parseInt( st.nextToken() );
						if ( st.hasMoreTokens() ) msg.param1 = Integer.parseInt( st.nextToken() );
						if ( st.hasMoreTokens() ) msg.param2 = Integer.parseInt( st.nextToken() );
						if ( st.hasMoreTokens() ) msg.param3 = st.nextToken();
						
						Messager.send( msg );

						str += " - ОТПРАВЛЕНО";

						str += " : " + msg.toString();
						
						System.out.println( "[SEND] " + msg.toString() );
					}
					catch( NumberFormatException err )
					{
						str += " - ОШИБКА формата";
					}
				}
				else if ( command.equals( "setenv" ) )
				{
					String var = null, val = null;

					try
					{
						// "setenv isFireStarted true" sets that Boolean field to true.
						// parseBoolean gives true only for "true" in any letter case, so a missing
						// or different value sets false. For an Integer field, a missing value
						// fails parseInt and is reported as a format error.
						if ( st.hasMoreTokens() ) var = st.nextToken();
						if ( st.hasMoreTokens() ) val = st.nextToken();
						
						// With no variable name, the line is echoed with no status.
						if( var != null )
						{
							Field f;
							f = Environment.class.getField( var );
							// For static fields Field.set ignores its first argument, so passing
							// Environment.class works.
							if( f.getType() == Boolean.class ) f.set( Environment.class , Boolean.parseBoolean( val ) );
							else if( f.getType() == Integer.class ) f.set( Environment.class , Integer.parseInt( val ) );
							str += " - УСТАНОВЛЕНО";
						}
					}
					catch( NumberFormatException err )
					{
						str += " - ОШИБКА формата";
					}
					catch( NoSuchFieldException err )
					{
						str += " - ОШИБКА : переменная окружения не найдена";
					}
					catch( IllegalAccessException err )
					{
						str += " - ОШИБКА доступа";
					}
				}
				else
				{
					str += " - НЕИЗВЕСНАЯ КОМАНДА";
				}
				
				// The input box is cleared after every command, whether it succeeded or not.
				input.setText( "" );
				
				// Inserting at offset 0 puts the newest line at the top, the same order Tracer
				// uses.
				try { text.getDocument().insertString( 0 , "> " + str + "\n" , text.getStyle( "Blue" ) ); }
				catch( BadLocationException err ) {}
			}
		});

		inputPanel.add( send , BorderLayout.EAST );
		
		main.add( inputPanel , BorderLayout.SOUTH );
		
		JPanel msgPanel;
		msgPanel = new JPanel();
		msgPanel.setLayout( new GridLayout( 3 , 1 ) );	
		
		JPanel eventPanel;
		eventPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		
		JTextField event;
		event = new JTextField( 20 );
		
		JLabel eventLabel;
		eventLabel = new JLabel( "Event:" );
		eventPanel.add( eventLabel );
		eventPanel.add( event );

		JPanel destPanel;
		destPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		
		JLabel destLabel;
		destLabel = new JLabel( "Destination:" );
		
		JTextField dest;
		dest = new JTextField( 20 );
		destPanel.add( destLabel );
		destPanel.add( dest );

		JPanel sendMsgPanel;
		sendMsgPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		
		JButton sendMsg;
		sendMsg = new JButton( "send" );
		// Sends the event to the destination and reports it as the console's "send" does.
		sendMsg.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				String str;
				
				// The echo is built from the raw field text before parsing, so a bad destination
				// still appears in the log.
				str = "send " + event.getText() + " " + dest.getText();
				
				try
				{
					Message msg;
					msg = Messager.empty();
					// Event is taken as typed, even if empty; only destination must parse as an
					// integer.
					msg.event = event.getText();
					msg.destination = Integer.parseInt( dest.getText() );
					
					Messager.send( msg );

					str += " - ОТПРАВЛЕНО : " + msg.toString();
				}
				catch( NumberFormatException err )
				{
					str += " - ОШИБКА формата";
				}
				
				try { text.getDocument().insertString( 0 , "> " + str + "\n" , text.getStyle( "Blue" ) ); }
				catch( BadLocationException err ) {}
			}
		});
		sendMsgPanel.add( sendMsg );
		
		msgPanel.add( eventPanel );
		msgPanel.add( destPanel );
		msgPanel.add( sendMsgPanel );
		
		main.add( msgPanel , BorderLayout.NORTH );
		
		main.setVisible( true );
	}
	
	/**
	 * Starts a fresh Main rather than this instance, with the same startup as main, so each call
	 * opens another window and loads config.xml again.
	 */
	public void init()
	{
		Main m;
		m = new Main();
		m.run();
	}
}
