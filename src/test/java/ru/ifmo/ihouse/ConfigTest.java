/*
 * Writes a configuration with an entry of each bad kind to a temporary file and loads it through
 * Main's LoadDeviceConfig with stdout captured. It then checks that each bad entry prints its own
 * [CONFIG] line. The file holds a device with no class, a device whose class does not exist, and a
 * SampleDevice with four faulty params: a name with no matching field, a version that cannot be
 * converted, a param with no name and a param with no value.
 */
package ru.ifmo.ihouse;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void badEntriesAreReportedAndSkipped() throws Exception
	{
		// The TemporaryFolder rule deletes this file when the test ends.
		File config = folder.newFile( "config.xml" );
		Files.write( config.toPath() , ( "<ihouse xmlns='http://www.ifmo.ru/ihouse'>"
			+ "<device name='classless'/>"
			+ "<device class='ru.ifmo.ihouse.NoSuchDevice' name='ghost'/>"
			+ "<device class='ru.ifmo.ihouse.devices.sample.SampleDevice' name='sample'>"
			+ "<param name='colour' value='red'/><param name='version' value='abc'/>"
			+ "<param value='1'/><param name='message'/>"
			+ "</device></ihouse>" ).getBytes( "UTF-8" ) );

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream is replaced for the rest of the JVM. Autoflush on each println puts the line
		// in the buffer before it is read below.
		System.setOut( new PrintStream( out , true , "UTF-8" ) );
		// getDeclaredMethod with setAccessible reaches the method whatever its access modifier.
		Method load = Main.class.getDeclaredMethod( "LoadDeviceConfig" , File.class );
		load.setAccessible( true );
		load.invoke( new Main() , config );
		String printed = out.toString( "UTF-8" );

		assertTrue( printed , printed.contains( "[CONFIG] Класс или имя устройства НЕ УКАЗАНО!" ) );
		assertTrue( printed , printed.contains( "[CONFIG] Класс ru.ifmo.ihouse.NoSuchDevice для устройства ghost НЕ НАЙДЕН!" ) );
		assertTrue( printed , printed.contains( "[CONFIG] НЕ НАЙДЕНО ПОЛЕ в классе для параметра 'colour' устройства sample" ) );
		assertTrue( printed , printed.contains( "[CONFIG] НЕ УДАЕТСЯ ПРИВЕСТИ значение параметра 'version' устройства sample" ) );
		assertTrue( printed , printed.contains( "[CONFIG] Имя НЕ УКАЗАНО для параметра 'param' устройства sample" ) );
		assertTrue( printed , printed.contains( "[CONFIG] Значение НЕ УКАЗАНО для параметра 'param' устройства sample" ) );
		// the bad entries are skipped and the device is still launched
		assertTrue( printed , printed.contains( "не указана xml-конфигурация автомата" ) );
	}
}
