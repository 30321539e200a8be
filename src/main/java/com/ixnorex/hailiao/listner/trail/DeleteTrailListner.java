package com.ixnorex.hailiao.listner.trail;

import com.ixnorex.hailiao.listner.HlBaseCallback;

/**
 * Description: 删除轨迹地图监听器
 */

public interface DeleteTrailListner extends HlBaseCallback {
}
