/*
 * Device whose own timer calls validateSensor every 1000 ms, starting after 100 ms; dispose stops
 * both timers.
 */
package ru.ifmo.ihouse.core;

import java.util.Timer;
import java.util.TimerTask;

public class Sensor extends Device {

    public Sensor() {
        super();

        // TEST:
        validateTimer.schedule(new TimerTask() {
           @Override
           public void run() {
                validateSensor();
            }
        }, 100, 1000);

    }

    /**
     * Field initializers run after super() and before the constructor body, so this timer exists
     * when scheduled.
     */
    protected Timer validateTimer = new Timer(false);

    @Override
    public void dispose() {
        validateTimer.cancel();
        super.dispose();
    }

    protected void validateSensor() {

    }
}
