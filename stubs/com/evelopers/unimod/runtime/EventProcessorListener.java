// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;

public interface EventProcessorListener {
    /**
     * Called once an event is taken; stateAfter is null when no transition fired.
     */
    void eventProcessed(Event event, String stateBefore, String stateAfter);
}
