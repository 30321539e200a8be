/*
 * Gson fills a second-stage answer: batches of messages plus lastId, which is held as a string.
 * Either field stays null when its key is absent.
 */
package com.ixnorex.hailiao.dto.message;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 离线消息和服务器上最后一条消息的id (Gson, ApiService.getOfflineMsg2).
 */
public class SecondOfflineMsgDto extends Entity {
    private String lastId;
    private List<FirstOfflineMsgDto> data;

    public String getLastId() {
        return lastId;
    }

    public List<FirstOfflineMsgDto> getData() {
        return data;
    }
}
