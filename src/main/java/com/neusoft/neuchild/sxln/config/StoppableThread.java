/*
 * A thread whose volatile flag, set by requestStop, lets polling code stop it cooperatively.
 */
package com.neusoft.neuchild.sxln.config;

public class StoppableThread extends Thread{

    private volatile boolean stopped = false;

    public boolean isStopped() {
        return stopped;
    }

    public void requestStop(){
        stopped = true;
    }
}
