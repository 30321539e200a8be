/*
 * Event carrying a single wait time, in seconds, for a sent message; the setter can change it
 * after construction.
 */
package com.ixnorex.hailiao.event;

/**
 * 发送消息等待时间的
 */
public class WaitSecEvent {

    private int sentWaitSec;

    public int getSentWaitSec() {
        return sentWaitSec;
    }

    public void setSentWaitSec(int sentWaitSec) {
        this.sentWaitSec = sentWaitSec;
    }

    public WaitSecEvent(int sentWaitSec) {
        this.sentWaitSec = sentWaitSec;
    }

}
