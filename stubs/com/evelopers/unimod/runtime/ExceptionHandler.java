// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;

public interface ExceptionHandler {
    void handleException(Event event, Throwable error);
}
