// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.core.stateworks.Model;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Interprets one model. Events are queued and taken one at a time, in arrival order, by the
 * engine's own thread, so an action may raise an event on its own engine. The engine is its own
 * event manager and event processor.
 */
public class ModelEngine {
    private final Model model;
    private final ControlledObjectsMap objects;
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
    private final List<EventProcessorListener> listeners = new ArrayList<EventProcessorListener>();
    private final List<ExceptionHandler> handlers = new ArrayList<ExceptionHandler>();
    private String state;

    public ModelEngine(Model model, ControlledObjectsMap objects) {
        this.model = model;
        this.objects = objects;
    }

    public ModelEngine getEventManager() {
        return this;
    }

    public ModelEngine getEventProcessor() {
        return this;
    }

    public void addEventProcessorListener(EventProcessorListener listener) {
        listeners.add(listener);
    }

    public void addExceptionHandler(ExceptionHandler handler) {
        handlers.add(handler);
    }

    /**
     * Enters the INITIAL state and starts taking events; those handled before wait in the queue.
     */
    public void start() throws CommonException {
        state = model.initial;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) events.take().run();
                }
                catch (InterruptedException e) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void handle(final Event event, final StateMachineContext context) {
        events.add(new Runnable() {
            public void run() {
                process(event, context);
            }
        });
    }

    /**
     * Returns once the event has been taken.
     */
    public void handleAndWait(final Event event, final StateMachineContext context) {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                process(event, context);
            }
        }, null);
        events.add(task);
        try {
            task.get();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
        }
    }

    /**
     * The first transition in file order from the current state on this event whose guard holds
     * fires: its actions, then the target state's own actions. An exception ends the event.
     */
    private void process(Event event, StateMachineContext context) {
        String before = state;
        try {
            for (Model.Transition t : model.transitions) {
                if (t.source.equals(state) && t.event.equals(event.getName()) && guard(t.guard, context)) {
                    call(t.actions, context);
                    state = t.target;
                    call(model.states.get(state), context);
                    for (EventProcessorListener l : listeners) l.eventProcessed(event, before, state);
                    return;
                }
            }
            for (EventProcessorListener l : listeners) l.eventProcessed(event, before, null);
        }
        catch (Exception e) {
            Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
            for (ExceptionHandler h : handlers) h.handleException(event, error);
        }
    }

    private boolean guard(String guard, StateMachineContext context) throws Exception {
        if (guard.length() == 0) return true;
        if (guard.startsWith("!")) return !guard(guard.substring(1), context);
        return (Boolean) invoke(guard, context);
    }

    private void call(List<String> actions, StateMachineContext context) throws Exception {
        for (String ident : actions) invoke(ident, context);
    }

    // "o1.z4": method z4(StateMachineContext) of controlled object o1
    private Object invoke(String ident, StateMachineContext context) throws Exception {
        int dot = ident.lastIndexOf('.');
        Object co = objects.getControlledObject(ident.substring(0, dot));
        return co.getClass().getMethod(ident.substring(dot + 1), StateMachineContext.class).invoke(co, context);
    }
}
