// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.core.stateworks;

public class Event {
    private final String name;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
