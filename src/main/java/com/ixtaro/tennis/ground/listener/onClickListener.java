package com.ixtaro.tennis.ground.listener;

/**
 * 点击事件回调
 *
 * @param <T> 对应MV传到的数据类型
 */
public interface onClickListener<T> {
    /**
     * SelectDialog calls this with type 0 and with the row id as position.
     */
    void onBack(int type, int position, T t);
}
