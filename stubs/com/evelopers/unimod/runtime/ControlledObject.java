// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime;

/**
 * Marks an object whose zN actions and xN guards a model names.
 */
public interface ControlledObject {
}
