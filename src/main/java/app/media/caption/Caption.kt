package app.media.caption

/**
 * Captions is a mutable ArrayList, so equals and hashCode follow its current contents.
 */
data class Caption(val status:String, val Captions : ArrayList<Captions>)
