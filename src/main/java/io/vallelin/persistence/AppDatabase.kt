/*
 * Room database with a single table of work reports: every constraint work run inserts a row, and
 * old rows are dropped by a timestamp cutoff. The schema is at version 1 and is not exported.
 */
package io.vallelin.persistence

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase

/** One run of the constraint work: its event and the tech signals it read (JSON). */
@Entity(tableName = "work_reports")
data class WorkReport(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long,
    val event: String,
    val signals: String?
)

@Dao
interface WorkReportDao {
    @Insert
    fun insert(workReport: WorkReport)

    /**
     * Strictly older: a row whose timestamp equals the cutoff stays.
     */
    @Query("DELETE FROM work_reports WHERE timestamp < :timestamp")
    fun deleteWorkReportsOlderThan(timestamp: Long)
}

@Database(entities = [WorkReport::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun workReportDao(): WorkReportDao
}
