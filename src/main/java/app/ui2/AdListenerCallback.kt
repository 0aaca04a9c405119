package app.ui2

/**
 * Handed to FeatureAdapter by HomeFragment for the feature grid's ads; the adapter keeps it only.
 */
interface AdListenerCallback
