package ru.ifmo.ihouse.doorlock;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import ru.ifmo.ihouse.core.Device;
import ru.ifmo.ihouse.core.Message;

/**
 * Before launch(), init() must have parsed accCodes. Otherwise _accCodes is empty and every code
 * is rejected.
 */
public class DoorlockControl extends Device implements EventProvider {
    @Override
    public void launch() {
        InitAutomata( "controls/ru/ifmo/ihouse/doorlock/A1.xml", this);
        start();
    }

    // acceptance codes, comma-separated
    public String accCodes = "";
    private ArrayList<Long> _accCodes = new ArrayList<Long>();

    // ####################### INTERSTATE INTERACTIONS #######################
    public static final long DOOR_OPENING_AWAITING_PERIOD = 5000; // ms

    private Timer doorwaitTimer;

    @Override
    public void dispose() {
        if(doorwaitTimer != null) doorwaitTimer.cancel();
        super.dispose();
    }

    public void init(ModelEngine engine) throws CommonException {
    }

    // ***
    private boolean codeAccepted = false;

    //////// ############  ВЫХОДЫ ИЗ ПРОВЕРКИ Прокод #############
    public void z1(StateMachineContext context) {
        // codeAccepted was set by handle() for the DL1 message before that message reached the
        // automaton, so this choice reflects the latest code.
        TRACE("Код получен. Обработка");
        if(codeAccepted) {
            engine.getEventManager().handle(new Event( DL2 ), StateMachineContextImpl.create());
        }
        else {
            engine.getEventManager().handle(new Event( DL3 ), StateMachineContextImpl.create());
        }
    }
    // не влезаем
    public void z2(StateMachineContext context) {
        TRACE("Введен НЕВЕРНЫЙ код. Доступ запрещен." );
    }

    public void z3(StateMachineContext context) {
        TRACE("Пожар подтвержден. Дверь разблокирована." );
    }

    // выход из пропуска в двер-отпертое
    public void z5(StateMachineContext context) {
        // Entering the door stops the pending DL6 timeout.
        if(doorwaitTimer != null) doorwaitTimer.cancel();
        TRACE("Дверь открыта. Начат проход." );
    }

    // выход из пропуска в дверь-на-охране
    public void z6(StateMachineContext context) {
        TRACE("Время ожидания прохода истекло. Проход не совершен." );
    }

    // выход из прохода в дверь-на-охране
    public void z7(StateMachineContext context) {
        TRACE("Дверь закрыта. Проход совершен." );
    }

    // выход из тревоги в дверь-на-охране
    public void z8(StateMachineContext context) {
        TRACE("Тревога снята. Дверь на охране." );
    }

    //#### ожидание кода
    public void z9(StateMachineContext context) {
        TRACE("Ожидание кода.");
        // The flag is reset so that an earlier valid code cannot carry over.
        codeAccepted = false;
    }

    //// ### ВХОД в пропуск
    public void z4(StateMachineContext context) {
        TRACE("Код принят. Ожидается проход.");
        // TIMERS
        // wait 5 seconds, then signal timeout
        if(doorwaitTimer != null) doorwaitTimer.cancel();
        doorwaitTimer = new Timer(false);
        // A one-shot task: DL6 fires 5000 ms after entry unless z5 cancels it first. It runs on
        // its own timer thread, not the polling thread, and ends that thread when it fires.
        doorwaitTimer.schedule(new TimerTask() {
           @Override
           public void run() {
                doorwaitTimer.cancel();
                engine.getEventManager().handle(new Event( DL6 ), StateMachineContextImpl.create());
            }
        }, DOOR_OPENING_AWAITING_PERIOD);

    }

    //////// ############# Device functionality #############
    @Override
    public boolean handle(Message msg) {
        // DL1 is acted on only when addressed to this device, so other door locks stay locked.
        if(DL1.equals( msg.event )) {
            if(msg.destination != id) return false;
            // verify code here
            Long  code = msg.param1;
            if(_accCodes.contains( code )) {
                codeAccepted = true;
            }
            else {
                codeAccepted = false;
            }
        }
        else if("e3".equals( msg.event )) {
            // "e3" is acted on only when addressed to this device.
            if(msg.destination != id) return false;
        }
        
        return super.handle(msg);
    }

    public static final String DL1 = "dl1"; // code message
    public static final String DL2 = "dl2"; // valid code
    public static final String DL3 = "dl3"; // invalid code
    public static final String DL4 = "dl4";
    public static final String DL5 = "dl5";
    public static final String DL6 = "dl6"; // timeout

    // overriding from Device
    @Override
    public void init() {
        // Empty tokens are skipped: "1234,,5678" gives [1234, 5678]. Spaces are not trimmed, so
        // "1234, 5678" loses " 5678". Calling init() again appends duplicates, which does not
        // change matching.
        StringTokenizer st = new StringTokenizer(accCodes,",");

        String s;
        while(st.hasMoreTokens()) {
            s = st.nextToken();
            try {
                _accCodes.add(Long.parseLong(s));
            }
            catch(NumberFormatException e) {
                // fail to parse
                TRACE("Can't parse code: "+s);
            }
        }

    }
}
