// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.core.stateworks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One state machine as XMLToModel reads it. Actions and guards are idents such as "o1.z4" or
 * "!o1.x1".
 */
public class Model {
    public static class Transition {
        public String source, target, event;
        // empty when the transition has no guard
        public String guard;
        public List<String> actions;
    }

    public String initial;
    // state name -> the state's own output actions
    public final Map<String, List<String>> states = new HashMap<String, List<String>>();
    // in file order: the first one that matches fires
    public final List<Transition> transitions = new ArrayList<Transition>();
}
