// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.adapter.standalone;

/**
 * Only names the log category of the engine's event log.
 */
public class Run {
}
