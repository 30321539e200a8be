package com.ixnorex.hailiao.listner.trail;

import com.ixnorex.hailiao.listner.HlBaseCallback;

/**
 * Description: 关于下载轨迹相关监听器
 */

public interface DownloadTrailListner extends HlBaseCallback {
}
