/*
 * Gives each device an id and a message queue, and runs its state-machine automaton loaded from an
 * XML file. The constructor gets an id from DeviceMaster and registers the device with the shared
 * Messager, so every broadcast message lands in this device's queue through recieve. InitAutomata
 * must run before start, because start launches the engine and a timer thread that polls the
 * queue. Each tick takes one message and passes it through handle, which subclasses override to
 * filter. If handle accepts it, the message goes to the engine as an event. The automaton calls
 * back into this device, since the controlled-objects map returns the device for every name.
 */
package ru.ifmo.ihouse.core;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.adapter.standalone.Run;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.core.stateworks.Model;
import com.evelopers.unimod.debug.ExceptionHandlerImpl;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.ControlledObjectsMap;
import com.evelopers.unimod.runtime.EventProcessorListener;
import com.evelopers.unimod.runtime.ExceptionHandler;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;
import com.evelopers.unimod.runtime.interpretation.InterpretationHelper;
import com.evelopers.unimod.runtime.logger.SimpleLogger;
import com.evelopers.unimod.transform.TransformException;
import com.evelopers.unimod.transform.xml.XMLToModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.LogFactory;

import ru.ifmo.ihouse.Tracer;

public class Device implements Messager.IReciever, ControlledObject {
    protected ModelEngine engine;

    public Device() {
        // The id is assigned before registration, so the device already has its id when broadcast
        // messages start to arrive.
        id = DeviceMaster.getIDFor(this);

        // register device in Messager
        Messager.instance().addReciever(this);
    }

    /**
     * InitAutomata runs before start, so the engine exists when start starts it; calling start
     * alone leaves the engine null and every message is dropped.
     */
    public void launch(String xml) {
        InitAutomata(xml, this);
        start();
    }

    /**
     * The no-argument form only prints a notice; subclasses override it to supply their own XML
     * path.
     */
    public void launch() {
        System.out.println("[INFO] Для объекта: " + this.toString() + " не указана xml-конфигурация автомата!");
    }

    private int heartbeatTime = 0;
    public final static int HEARTBEAT_PERIOD = 10000; // 10 sec

    protected long id;

    // optional name
    public String name;

    public long id() { return id; }

    public void init() {
    }

    /**
     * Reads and compiles the model from a file path, builds the engine with this device as the
     * target of every action, then attaches a logging listener and an exception handler.
     */
    protected void InitAutomata(String xmlmodel, ControlledObject device_co) {
        Model model;
        try {
            InputStream is = new FileInputStream( xmlmodel );
            if (is == null)
            {
                System.out.println( "is == null" );
                System.exit( 0 );
            }
            model = XMLToModel.loadAndCompile( is );
        }
        // обрабатываем исключения
        catch (IOException e) {
            System.out.println("[ERROR] Не удается загрузить xml-автомата: "+xmlmodel);
            // Load failures become an unchecked RuntimeException, so a constructor that calls this
            // stops there and start is never reached.
            throw new RuntimeException();
        }
        catch (TransformException e) {
            System.err.println( e.getMessage() );
            throw new RuntimeException();
        }

        // получаем экземпляр хелпера
        InterpretationHelper helper = InterpretationHelper.getInstance();

        try {
            // создаем экземпляр движка, передавая ему построенную модель
            // и карту управляемых объектов
            engine = helper.createBuildInModelEngine( model, new DeviceCOMap(device_co), true );
        }
        catch (CommonException e) {
            System.err.println( e.getMessage() );
            throw new RuntimeException();
        }

        // обработчик событий
        EventProcessorListener logger = new SimpleLogger( LogFactory.getLog( Run.class ) );

        // добавлям обработчик событий в движок
        engine.getEventProcessor().addEventProcessorListener( logger );
    
        // создаем обработчик исключений
        ExceptionHandler eh = new ExceptionHandlerImpl();
    
        // добавляем его в движок
        engine.getEventProcessor().addExceptionHandler( eh );
    }    

    //////// ############# Device functionality #############

  private ConcurrentLinkedQueue<Message> messages = new ConcurrentLinkedQueue<Message>();

  private Timer timer;

  public void recieve(Message msg) {
      // recieve runs on the sender's thread while the timer thread polls, which is why the queue
      // is concurrent; null messages are ignored.
      if(msg != null) messages.add(msg);
  }

  /**
   * Пустой объект управляемого объекта, возвращающий устройство
   */
  private static class DeviceCOMap implements ControlledObjectsMap {
      /**
       * One object serves every name looked up by the engine.
       */
      private ControlledObject co;
      public DeviceCOMap(ControlledObject co) {
          this.co = co;
      }
      public ControlledObject getControlledObject(String coName) {
          return co;
      }
  }

  // контекст
  private static final StateMachineContext ec = StateMachineContextImpl.create();

  /**
   * Messages queued before start just wait until the first tick.
   */
  protected void start() {
      try {
        if(engine != null) engine.start();
      } catch (CommonException ex) {
        TRACE("ERROR: Can't start device automata!");
      }

      timer = new Timer(false);
      // The first tick comes after 100 ms, then one every 2000 ms, and each tick handles at most
      // one message; with three queued messages the third is processed about 100 + 2*2000 = 4100
      // ms after start.
      timer.schedule(new TimerTask() {
           @Override
           public void run() {
              System.out.println("> "+this+" recieving...");
              
              final Message msg = messages.poll();
              if(msg != null) {
                System.out.println("*** - recieved: "+msg.event);

                // handling
                if(engine != null && handle(msg)) {
                    // A named event is posted with a fresh context; a message with a null event is
                    // sent as event "e2" and waits for handling, using the static context ec that
                    // all devices share.
                    if(msg.event != null) {
                        engine.getEventManager().handle(new Event( msg.event ),StateMachineContextImpl.create());
                        System.out.println("*** handling...");
                    }
                    else engine.getEventManager().handleAndWait( new Event( "e2" ),ec );
                }

                // debuging
                if(msg.event != null && msg.event.equals("e1")) {
                  // An "e1" event cancels this device's polling for good, whether or not handle or
                  // the engine took the message.
                  System.out.println("[EXIT (e1)] "+name+" is OFFLINE");
                  timer.cancel();
                }
              }
            }
      },100,2000);

  }

  /**
   * Пользовательская обработка сообщений.
   * @param msg
   * @return признак высылки сообщения далее в автомат для дальнейшего (стандартного) разбора
   */
  protected boolean handle(Message msg) {
     // Returning false drops the message before it reaches the engine; by default only "e6" is
     // blocked.
     if("e6".equals(msg.event)) return false; // блокируем e6
     else return true;
  }

  // easy access
  protected void TRACE(String message) {
      // For example, id 3, name "lamp" and message "x" give "[TRACE] (3) 'lamp' reported: x".
      Tracer.TRACE("[TRACE] ("+id+") '"+name+"' reported: "+message);
  }
  protected void ALARM(String message) {
      Tracer.ALARM("[ALERT] ("+id+") '"+name+"' reported: "+message);
  }

  public void dispose() {
      timer.cancel();
  }
}
