package ru.ifmo.ihouse.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A static registry. IDs start at 1, only grow, and entries are never removed.
 */
public class DeviceMaster {

    // here we store devices and their IDs
    private static HashMap<Device,Long> devices = new HashMap<Device,Long>();
    // IDs base assotiated with actual devices
    private static long idbase = 0;

    // assign device and return ID
    public static long getIDFor(Device device) {
        if(device == null) return -1;
        // Device does not override equals or hashCode, so lookup is by identity. The same instance
        // always gets the same ID.
        if(devices.containsKey(device)) return devices.get(device);
        else {
            idbase += 1;
            devices.put(device, idbase);

            return idbase;
        }
    }

    // return Id for device or -1
    public static long DeviceID(String name) {
        if(name==null) return -1;
        Device d;
        for(Iterator<Map.Entry<Device, Long>> i = devices.entrySet().iterator(); i.hasNext();) {
            d = i.next().getKey();
 
            if(name.equals(d.name))
                return d.id();
        }
        
        // device was not found
        return -1;
    }
}
