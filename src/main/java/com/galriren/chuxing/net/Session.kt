/*
 * Holds the login token, username and entitled flag in memory, visible across threads.
 */
package com.galriren.chuxing.net

/** 当前登录会话（内存持有）。 */
object Session {
    @Volatile var token: String = ""
    @Volatile var username: String = ""
    @Volatile var entitled: Boolean = false
}
