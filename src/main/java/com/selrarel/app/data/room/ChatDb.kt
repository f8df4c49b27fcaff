/*
 * Lazily builds one shared Room database for chat messages.
 */
package com.selrarel.app.data.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ChatMessageEntity::class], version = 1, exportSchema = false)
abstract class ChatDb : RoomDatabase() {
    abstract fun chat(): ChatDao
    companion object {
        @Volatile private var INSTANCE: ChatDb? = null
        /**
         * The volatile read skips locking once built; the second check inside the lock stops two
         * threads from building twice.
         */
        fun get(ctx: Context): ChatDb = INSTANCE ?: synchronized(this) {
            // A schema downgrade drops and recreates tables, losing stored messages.
            INSTANCE ?: Room.databaseBuilder(ctx.applicationContext, ChatDb::class.java, "selrarel-chat.db")
                .fallbackToDestructiveMigrationOnDowngrade()
                .build().also { INSTANCE = it }
        }
    }
}
