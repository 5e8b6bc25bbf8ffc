/*
 * Collects Item entries in insertion order through chained addItem calls; getItems returns the
 * live list rather than a copy, so later adds appear in it. Each Item carries name, appId, appKey
 * and region, with priority starting at 3 and changed by the chainable setPriority.
 */
package app.push2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ItemListBuilder {
    public final List<Item> items = new ArrayList<>();

    public ItemListBuilder addItem(@NonNull Item item) {
        items.add(item);
        return this;
    }

    @NonNull
    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        public int priority = 3;
        public String name;
        public String appId;
        public String appKey;
        public String region;

        public Item(String name, String appId, String appKey, String region) {
            this.name = name;
            this.appId = appId;
            this.appKey = appKey;
            this.region = region;
        }

        public Item setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }
}
