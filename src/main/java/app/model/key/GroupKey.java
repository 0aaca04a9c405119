/*
 * Immutable key combining an id and a GroupSet, with equals and hashCode built from the same two
 * fields so that equal keys find the same entry in hash maps and sets.
 */
package app.model.key;

import java.io.Serializable;
import java.util.Objects;

public class GroupKey implements Serializable {
    private final long id;
    private final GroupSet groupSet;

    public GroupKey(long id, GroupSet groupSet) {
        this.id = id;
        this.groupSet = groupSet;
    }

    public GroupSet getGroupSet() {
        return groupSet;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass never equals a GroupKey.
        if (o == null || getClass() != o.getClass()) return false;
        GroupKey groupKey = (GroupKey) o;
        return id == groupKey.id && Objects.equals(groupSet, groupKey.groupSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, groupSet);
    }
}
