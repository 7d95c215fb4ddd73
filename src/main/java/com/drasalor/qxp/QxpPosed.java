package com.drasalor.qxp;

/**
 * 标记一名玩家是否正在套用 QXP 姿势。
 */
public interface QxpPosed {
    /**
     * Returns true while the QXP pose is applied to this player.
     */
    boolean qxp$posed();
    void qxp$setPosed(boolean posed);
}
