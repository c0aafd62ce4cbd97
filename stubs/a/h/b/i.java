/*
 * Stand-in for the notification people helper of androidx.core that the shrunk build named a.h.b.i.
 * It has no public counterpart; MusicPlayService calls it only below API 28.
 */
package a.h.b;

import androidx.core.app.Person;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class i {

    private i() {
    }

    /** Joins two people lists, keeping each string once, in the order first seen. */
    public static List<String> a(List<String> first, List<String> second) {
        LinkedHashSet<String> joined = new LinkedHashSet<>(first);
        joined.addAll(second);
        return new ArrayList<>(joined);
    }

    /** The people as a notification's people extra holds them: the uri, else "name:" and the name. */
    public static List<String> b(List<Person> people) {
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
