/*
 * Holds an event name, source and destination ids and three free parameters; subclasses supply
 * id(), which toString includes.
 */
package ru.ifmo.ihouse.core;

public abstract class Message {
    public String event;
    public long source;
    public long destination;

    // parameters
    public long param1;
    public long param2;
    public String param3;

    public abstract long id();

    @Override
    public String toString() {
        return "ID="+Long.toString(this.id())+" e="+event+" d="+destination+" s="+source+" p1="+Long.toString(param1)+" p2="+Long.toString(param2)+" p3="+param3;
    }
}
