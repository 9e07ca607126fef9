package com.ixtaro.tennis.ground.sm;

/**
 * method decides which device action the request performs.
 */
public class Req {
    // 请求方法，如 "unlock" 开锁、"lockstatus" 查询锁是否关闭
    public String method;
}
