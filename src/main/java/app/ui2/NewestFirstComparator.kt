/*
 * Compares files by name with arguments swapped; null or non-File items throw on cast.
 */
package app.ui2

import java.io.File
import java.util.Comparator

// Orders files by name, descending
class NewestFirstComparator<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues((o2 as File).name,
            (o1 as File).name
        )
    }
}
