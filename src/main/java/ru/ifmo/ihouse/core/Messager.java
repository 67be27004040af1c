/*
 * Shared singleton that broadcasts each sent message to every registered receiver in the order
 * they were added. empty() creates blank messages with numbers counted up from 0.
 */
package ru.ifmo.ihouse.core;

import java.util.ArrayList;
import java.util.Iterator;

public class Messager {
    // ext interface
    public static interface IReciever {
        public void recieve(Message msg);
    }

    // localy - base implementation
    private class MessageImp extends Message {
        protected long id;
        
        public MessageImp(long id) { this.id = id; }

        @Override
        public long id() {
            return id;
        }
    }

    // список recievers
    private ArrayList<IReciever> recievers = new ArrayList<IReciever>();

    public void addReciever(IReciever r) {
        recievers.add(r);
    }

    // shared instance
    private static Messager instance = null;

    public void raw_send(Message msg) {
        for(Iterator<IReciever> i = recievers.iterator(); i.hasNext();) {
            i.next().recieve(msg);
        }

    }

    private Messager() {
    }

    // *** service
    public static Messager instance() {
        // Created lazily on first use, so the constructors of Device and its subclasses always
        // find an instance.
        if(instance == null) instance = new Messager();
        return instance;
    }

    // *** interface
    private static long idBase = 0;
    public static Message empty() {
        // The counter increments after use, so the first message gets id 0, the next 1.
        return instance().new MessageImp(idBase++);
    }

    public static void send(Message msg) {
        System.out.println("msg sent!");
        instance().raw_send(msg);
    }
}
