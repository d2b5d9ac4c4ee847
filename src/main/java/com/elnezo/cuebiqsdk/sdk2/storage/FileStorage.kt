/*
 * Keeps one string in a text file inside the app's files directory. Writing first makes sure the
 * file exists, then replaces its whole content. Reading returns the whole content. The private
 * constructor leaves the buffer factory as the only way to build one.
 */
package com.elnezo.cuebiqsdk.sdk2.storage

import android.content.Context
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry
import java.io.File

internal class FileStorage
private constructor(private val fileName: String,
                    private val context: Context) : Storage {

    override fun write(data: String): QTry<Unit, ElnezoError> {
        return createFileIfNeeded()
            .flatMap { file ->
                QTry.catching { file.writeText(data) }
            }
    }

    private fun createFileIfNeeded(): QTry<File, ElnezoError> {
        return QTry
            .catching { File(context.filesDir, fileName) }
            .flatMap { file -> QTry.catching { Pair(first = file, second = file.exists()) } }
            .flatMap { (file, exist) ->
                if (exist) QTry.succeeded(file)
                else QTry
                    .catching { file.createNewFile() }
                    .map { file }
            }
    }

    // Unlike write, this does not create the file, so a read before any write meets a missing
    // file.
    override fun read(): QTry<String, ElnezoError> {
        return QTry
            .catching { File(context.filesDir, fileName) }
            .flatMap { file -> QTry.catching { file.readText() } }
    }

    companion object {
        @JvmStatic
        fun buffer(context: Context): FileStorage {
            return FileStorage("buffer", context)
        }
    }

}
