/*
 * Ranks tracking priority by integer level, Core being 1 and Normal 3; getLevelString renders it
 * as decimal text, e.g. "2".
 */
package tech.fenmeria.tracker.model;

import androidx.annotation.NonNull;

public enum TrackerPriority {

    Core(1),
    Important(2),
    Normal(3);

    public final int level;

    TrackerPriority(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @NonNull
    public String getLevelString() {
        return String.valueOf(level);
    }
}
