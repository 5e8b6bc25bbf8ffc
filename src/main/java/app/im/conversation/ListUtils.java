/*
 * Removes every null element from the given list in place and returns that same list.
 */
package app.im.conversation;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <V> List<V> removeNulls(List<V> list) {
        List<V> nullList = new ArrayList<>();
        nullList.add(null);
        list.removeAll(nullList);
        return list;
    }
}
