package com.galriren.chuxing.net

/** 服务端下发的一条系统提醒 */
data class Notice(
    val id: String,
    val title: String,
    val body: String,
    val time: String,
)
