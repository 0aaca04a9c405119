package app.model.key;

import java.io.Serializable;

/**
 * The set part of a GroupKey. It has no state of its own, so it compares by identity.
 */
public class GroupSet implements Serializable {
}
