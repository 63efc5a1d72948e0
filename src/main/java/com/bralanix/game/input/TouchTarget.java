/*
 * Contract InputGroup uses to route touches: hitTest checks a world point, toLocal converts it,
 * and onTouch receives the local point. A PRESSED state keeps the target receiving events.
 */
package com.bralanix.game.input;

import com.bralanix.game.event.touch.TouchEvent;
import com.bralanix.game.event.touch.TouchState;

public interface TouchTarget {
    /** 获取当前交互状态 */
    TouchState getState();

    /** 触摸事件回调，返回true表示已消费 */
    boolean onTouch(TouchEvent event, float localX, float localY);

    /** 点击检测 */
    boolean hitTest(float worldX, float worldY);
    float[] toLocal(float worldX, float worldY);
}
