package app.ui2

/**
 * b returns without touching the fragment. Only a acts on it.
 */
class ProfileActionListener(private val fragment: HomeFragment) : i0.a.a.b.b {
    override fun a() {
        fragment.startActivity(null)
    }

    override fun b() {
        return
    }
}
