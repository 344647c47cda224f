// Stand-in for the Firebase Realtime Database client: a failed read. The in-memory server never
// cancels a read, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
