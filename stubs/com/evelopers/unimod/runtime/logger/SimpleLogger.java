// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime.logger;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventProcessorListener;

import org.apache.commons.logging.Log;

/**
 * Logs one line per event taken by an engine.
 */
public class SimpleLogger implements EventProcessorListener {
    private final Log log;

    public SimpleLogger(Log log) {
        this.log = log;
    }

    public void eventProcessed(Event event, String stateBefore, String stateAfter) {
        log.info("[" + event + "] " + stateBefore + (stateAfter == null ? ": no transition" : " -> " + stateAfter));
    }
}
