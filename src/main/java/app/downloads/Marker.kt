package app.downloads

/**
 * Empty interface: implementing it adds no members or behaviour.
 */
interface Marker {
}
