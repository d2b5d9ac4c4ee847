package io.vallelin.xlog.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One recorded error; [total] counts how often the same error and priority occurred. */
@Entity(tableName = "exception_logs")
data class ExceptionLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val error: String,
    val priority: Int?,
    val timestamp: Long,
    val sent: Boolean = false,
    @ColumnInfo(name = "sent_to_api") val sentToApi: Boolean = false,
    val total: Int = 0
) {
    fun copyAndIncrementTotal(timestamp: Long) = copy(timestamp = timestamp, total = total + 1)
}
