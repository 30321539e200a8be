/*
 * Event carrying the progress of an offline record download: a wait time in seconds, how many
 * records have arrived, the total, and whether the download is complete.
 */
package com.ixnorex.hailiao.event;

/**
 * 发送离线消息等待时间的
 */
public class GetOfflineEvent {

    private int sentWaitSec;
    private int msgGetted;//已收到的离线记录条数
    private int msgTotal;//离线记录总条数
    private boolean complete;//是否下载完毕

    public int getSentWaitSec() {
        return sentWaitSec;
    }

    public void setSentWaitSec(int sentWaitSec) {
        this.sentWaitSec = sentWaitSec;
    }

    /**
     * Arguments are stored as given; nothing checks that msgGettedCount stays between 0 and
     * msgTotal, or that complete agrees with the counts.
     */
    public GetOfflineEvent(int sentWaitSec, int msgGettedCount, int msgTotal, boolean complete) {
        this.sentWaitSec = sentWaitSec;
        this.msgTotal = msgTotal;
        this.complete = complete;
        this.msgGetted = msgGettedCount;
    }

    public int getMsgGetted() {
        return msgGetted;
    }

    public void setMsgGetted(int msgGetted) {
        this.msgGetted = msgGetted;
    }

    public int getMsgTotal() {
        return msgTotal;
    }

    public void setMsgTotal(int msgTotal) {
        this.msgTotal = msgTotal;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
