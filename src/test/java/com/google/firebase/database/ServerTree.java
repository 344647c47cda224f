package com.google.firebase.database;

import org.json.JSONObject;

import java.util.List;

/** Test helper: a node of the stand-in server's tree, for children whose keys the app makes up. */
public final class ServerTree {
    public static JSONObject at(String... path) {
        return (JSONObject) FirebaseDatabase.getInstance().read(List.of(path));
    }
}
