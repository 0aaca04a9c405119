package app.ui2

/**
 * The HomeFragment a posted task acts on; HomeFragment.get reads it.
 */
class HomeFragmentRef(val fragment: HomeFragment)
