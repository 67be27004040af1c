// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime.context;

public class StateMachineContextImpl implements StateMachineContext {
    public static StateMachineContext create() {
        return new StateMachineContextImpl();
    }
}
