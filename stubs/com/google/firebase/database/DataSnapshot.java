// Stand-in for the Firebase Realtime Database client: the value of one node when a read answered.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A missing node reads null; whole numbers read as Integer; a value of another type throws. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType == Integer.class && value instanceof Number
                && ((Number) value).doubleValue() == ((Number) value).intValue()) {
            return valueType.cast(((Number) value).intValue());
        }
        if (valueType == String.class && value instanceof String) {
            return valueType.cast(value);
        }
        throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName()
                + " to " + valueType.getName());
    }
}
