/*
 * Joins a tag list into one comma-separated string and splits it back, so a tag that contains a
 * comma comes back as several tags.
 */
package app.downloads

class TagListCodec {

    fun joinCsv(values: java.util.ArrayList<String>?): String {
        var csvValues = ""
        values?.forEach {
            csvValues += it + ","
        }
        if (csvValues.endsWith(","))
            // Strips the final comma, so ["a","b"] builds "a,b," and returns "a,b".
            csvValues = csvValues.removeRange(csvValues.length- ",".length, csvValues.length)
        return csvValues
    }

    fun splitCsv(values: String?): java.util.ArrayList<String> {
        val tagList = java.util.ArrayList<String>()
        // "" (joinCsv of an empty list) gives an empty list, not one empty element.
        if (!values.isNullOrEmpty()){
            var splitted = values.split(",")
            for (item in splitted){
                tagList.add(item)
            }
        }
        return tagList
    }

}
