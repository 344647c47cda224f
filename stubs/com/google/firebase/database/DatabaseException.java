// Stand-in for the Firebase Realtime Database client: a value that can't be converted or written.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
