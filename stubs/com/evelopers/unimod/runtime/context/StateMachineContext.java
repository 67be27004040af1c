// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime.context;

/**
 * Handed to every action and guard.
 */
public interface StateMachineContext {
}
