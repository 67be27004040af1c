// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.debug;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.ExceptionHandler;

/**
 * Prints the exception of an action or guard to stderr.
 */
public class ExceptionHandlerImpl implements ExceptionHandler {
    public void handleException(Event event, Throwable error) {
        System.err.println("Event " + event + " failed:");
        error.printStackTrace();
    }
}
