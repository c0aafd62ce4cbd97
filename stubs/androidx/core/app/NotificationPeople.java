/*
 * Stand-in for androidx.core's notification people helpers, which are not public.
 * MusicPlayService calls them only below API 28.
 */
package androidx.core.app;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class NotificationPeople {

    private NotificationPeople() {
    }

    /** Joins two people lists, keeping each string once, in the order first seen. */
    public static List<String> combineLists(List<String> first, List<String> second) {
        // A null list throws here, while androidx.core returns the other list unchanged.
        LinkedHashSet<String> joined = new LinkedHashSet<>(first);
        joined.addAll(second);
        return new ArrayList<>(joined);
    }

    /** The people as a notification's people extra holds them: the uri, else "name:" and the name. */
    public static List<String> getPeople(List<Person> people) {
        List<String> strings = new ArrayList<>(people.size());
        for (Person person : people) {
            if (person.getUri() != null) {
                strings.add(person.getUri());
            } else if (person.getName() != null) {
                strings.add("name:" + person.getName());
            }
        }
        return strings;
    }
}
