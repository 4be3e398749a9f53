/*
 * Runnable that ticks every 100 ms, counting delay down and calling the callback once when it
 * reaches 1, so delay 3 fires after about 200 ms; delay 0 or less returns without calling.
 */
package com.norsalix;

public class DelayedAction implements Runnable {

    Callback callback = new Callback() {
        @Override
        public void call() {
        }
    };
    int delay;

    public DelayedAction(int delay, Callback c) {
        this.delay = delay;
        callback = c;
    }

    @Override
    public void run() {
        try {
            while (true) {
                if (delay > 1) {
                    delay--;
                } else if (delay == 1) {
                    callback.call();
                    delay = 0;
                } else {
                    return;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {

        }
    }

}
