/*
 * Concatenates list items with a fixed separator placed only between them.
 */
package text;

import java.util.List;

/** Joins lines with one separator between them. */
public final class LineJoiner {
    private final String separator;

    public LineJoiner(String separator) {
        this.separator = separator;
    }

    public String join(List<?> lines) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            // No separator goes before the first item or after the last; an empty list gives "".
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(lines.get(i));
        }
        return joined.toString();
    }
}
