/*
 * Gives each of ten app events its own numeric string, "1" through "10" in declaration order,
 * returned by toString in place of the constant's name.
 */
package app.ui

/**
 * Interpolating or logging a constant yields its number, not its name; the name is still available
 * through name. Two constants returning the same string would be indistinguishable wherever that
 * text is used.
 */
enum class AppEvent {
    NO_CROP_POSTS_CREATED {
        override fun toString(): String {
            return "1"
        }
    },
    NINE_GRIDS_GENERATED {
        override fun toString(): String {
            return "2"
        }
    },
    POSTS_DOWNLOADED {
        override fun toString(): String {
            return "3"
        }
    },
    SHARED_APP_COUNT {
        override fun toString(): String {
            return "4"
        }
    },
    RATED_US {
        override fun toString(): String {
            return "5"
        }
    },
    WHATSAPP_STATUS_DOWNLOADED {
        override fun toString(): String {
            return "6"
        }
    },
    HASHTAGS_GENERATED {
        override fun toString(): String {
            return "7"
        }
    },
    FOLLOWING_US {
        override fun toString(): String {
            return "8"
        }
    },
    APP_OPENS {
        override fun toString(): String {
            return "9"
        }
    },
    GOLD_PURCHASE {
        override fun toString(): String {
            return "10"
        }
    }
}
