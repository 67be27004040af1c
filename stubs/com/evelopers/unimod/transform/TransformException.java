// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.transform;

public class TransformException extends Exception {
    public TransformException(String message) {
        super(message);
    }
}
