/*
 * Holds the single database instance, which init must set before anything reads inst.
 */
package com.galriren.chuxing.data

import android.content.Context
import androidx.room.Room

object Db {
    lateinit var inst: AppDatabase
        private set
    fun init(ctx: Context) {
        // applicationContext keeps the database from holding an activity or service context.
        inst = Room.databaseBuilder(ctx.applicationContext, AppDatabase::class.java, "chuxing.db")
            .fallbackToDestructiveMigration()                                                  // 无迁移时重建数据库
            .build()
    }
}
