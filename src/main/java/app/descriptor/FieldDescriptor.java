/*
 * Immutable value pairing a field name with a map from annotation type to annotation instance. It
 * is created either through of, which attaches no annotations, or through a Builder that collects
 * annotations and copies them on build. Equality and hashing use both the name and the map
 * contents, so two descriptors with the same name and the same annotations are equal.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes the name and additional properties of a field.
 */
public final class FieldDescriptor {
    private final String name;
    /**
     * Keys are annotation types and values are the matching annotation instances; it is an empty
     * map when no annotations were added.
     */
    private final Map annotations;

    private FieldDescriptor(String name, Map annotations) {
        this.name = name;
        this.annotations = annotations;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no annotation of that type was added; the cast holds because addAnnotation
     * stores only Annotation values.
     */
    public Annotation getAnnotation(Class annotationType) {
        return (Annotation) annotations.get(annotationType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        // Maps compare by content, so a descriptor from of equals one built by a Builder that had
        // no annotations added.
        return name.equals(that.name) && annotations.equals(that.annotations);
    }

    @Override
    public int hashCode() {
        return (name.hashCode() * 31) + annotations.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{"
                + "name="
                + name
                + ", properties="
                + annotations.values()
                + "}";
    }

    public static final class Builder {
        private final String name;
        /**
         * Stays null until the first addAnnotation, so a build with no annotations reuses the
         * shared empty map.
         */
        private Map annotations = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // The copy means later addAnnotation calls on this Builder do not change descriptors
            // that were already built.
            return new FieldDescriptor(
                    name,
                    annotations == null
                            ? Collections.emptyMap()
                            : Collections.unmodifiableMap(new HashMap(annotations)));
        }

        public Builder addAnnotation(Annotation annotation) {
            if (annotations == null) {
                annotations = new HashMap();
            }
            // Keyed by annotationType, so adding a second annotation of the same type replaces the
            // first.
            annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
