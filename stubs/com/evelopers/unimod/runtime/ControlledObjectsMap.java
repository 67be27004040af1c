// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime;

public interface ControlledObjectsMap {
    ControlledObject getControlledObject(String coName);
}
