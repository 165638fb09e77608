package app.util.text.builder;

/**
 * Joins path pieces (strings, files, numbers) into one string: PathBuilder.create(a).append(b).toString().
 */
public class PathBuilder {
    private final StringBuilder sb;

    private PathBuilder(String start) {
        sb = new StringBuilder(start == null ? "" : start);
    }

    public static PathBuilder create(String start) {
        return new PathBuilder(start);
    }

    public PathBuilder append(Object part) {
        sb.append(part);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
