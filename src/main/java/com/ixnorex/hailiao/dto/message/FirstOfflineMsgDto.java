/*
 * Gson fills one batch of offline messages. msgs stays null when the key is absent, so check it
 * before looping.
 */
package com.ixnorex.hailiao.dto.message;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 一组离线消息 (Gson, ApiService.getOfflineMsg1/2).
 */
public class FirstOfflineMsgDto extends Entity {
    private List<OfflineMsgDto> msgs;

    public List<OfflineMsgDto> getMsgs() {
        return msgs;
    }
}
