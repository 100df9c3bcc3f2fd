/*
 * MiniNote holds a title, body text and drawable id, and saves them as a UTF-8 text file in
 * private app storage: the icon id on the first line, then the title, then the body lines. init
 * must run before icon is read, because it fills the shared set of allowed icon ids from a
 * resource array. getFileName picks a dated name that no stored file uses yet. readFromFile parses
 * a file back into a note, and also accepts files whose first line is not a number by taking that
 * line as the title.
 */
package com.renromex.notes.model

import android.content.Context
import android.os.Parcelable
import com.renromex.notes.R
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.parcel.Parcelize

@Parcelize
class MiniNote(var fileName: String, var title: String = "", var text: String = "", var iconId: Int = R.drawable.icon_note): Parcelable {

    /**
     * Falls back to the first id from the resource array whenever the stored id is not one of the
     * listed drawables.
     */
    val icon: Int
        get() = if (icons.contains(iconId)) iconId else icons.first()

    /**
     * Each note built from a Context gets a fresh dated name, so writing it does not replace an
     * existing file.
     */
    constructor(context: Context): this(getFileName(context))

    private fun getBytes(): ByteArray {
        // This layout is what readFromFile expects: icon id line, title line, then the body.
        val content = "$iconId\n${this.toString()}"
        return content.toByteArray(Charsets.UTF_8)
    }

    override fun toString(): String {
        return "$title\n$text"
    }

    fun writeToFile(context: Context) {
        var fos: FileOutputStream? = null
        try {
            // MODE_PRIVATE truncates any existing file of this name; write errors are printed and
            // not rethrown.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            fos.write(getBytes())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val FILE_NAME = "Note"
        private const val FILE_NEW_FORMAT = "$FILE_NAME %s.txt"
        /**
         * After the plain name is taken, the first free numbered name wins, e.g. two existing
         * files lead to "Note <date>. (2).txt".
         */
        private const val FILE_EXISTS_FORMAT = "$FILE_NAME %s. (%d).txt"
        private val DATE_FORMAT = SimpleDateFormat("y.M.d", Locale.getDefault())
        private lateinit var icons: Set<Int>

        @JvmStatic
        fun init(context: Context) {
            icons = context.resources.obtainTypedArray(R.array.icons).let {
                val set = mutableSetOf<Int>()
                for (i in 0 until it.length())
                    // Entries that are not resources get icon_note instead; the TypedArray is
                    // recycled once read.
                    set += it.getResourceId(i, R.drawable.icon_note)
                it.recycle()
                set.toSet()
            }
        }

        @JvmStatic
        fun getFileName(context: Context): String {
            val date = DATE_FORMAT.format(Calendar.getInstance().time)
            var fileExists = false
            var fileName =
                    String.format(Locale.getDefault(), FILE_NEW_FORMAT, date)
            var n = 0

            // Number the name until no file with it exists yet
            do {
                // Checks the plain name first, then counts n upward until getFileStreamPath
                // reports no such file.
                context.getFileStreamPath(fileName).let {
                    if (it.exists()) {
                        n++
                        fileExists = true
                        fileName = String.format(
                                Locale.getDefault(),
                                FILE_EXISTS_FORMAT,
                                date,
                                n
                        )
                    } else {
                        fileExists = false
                    }
                }
            } while (fileExists)

            return fileName
        }

        @JvmStatic
        fun readFromFile(context: Context, fileName: String): MiniNote? {
            val note = MiniNote(fileName)

            var fis: FileInputStream? = null
            var isr: InputStreamReader? = null
            var br: BufferedReader? = null
            var builder: StringBuilder
            try {
                fis = context.openFileInput(fileName)
                isr = InputStreamReader(fis)
                br = BufferedReader(isr)
                var title: String? = null
                var line: String? = null
                builder = StringBuilder()
                // An empty file throws here, and the IOException catch below turns that into a
                // null result.
                line = br.readLine() ?: throw FileNotFoundException("File empty.")
                try {
                    note.iconId = line.toInt()
                } catch (e: NumberFormatException) {
                    // A non-numeric first line is the title, so iconId keeps its constructor
                    // default.
                    title = line
                }

                line = br.readLine()
                while (line != null) {
                    if (title == null) {
                        title = line
                    } else {
                        // Every line after the title is body text; newlines are restored between
                        // lines.
                        builder.append(line).append("\n")
                    }
                    line = br.readLine()
                }
                // Removes the newline appended after the last body line.
                if (builder.isNotEmpty()) builder.deleteCharAt(builder.lastIndex)
                val text = builder.toString()

                // A note with both title and body empty is treated like a missing file and yields
                // null.
                if (title!!.isEmpty() && text.isEmpty())
                    throw FileNotFoundException("Empty file.")

                note.title = title
                note.text = text
                
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            } finally {
                try {
                    br?.close()
                    isr?.close()
                    fis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            return note
        }
    }
}
