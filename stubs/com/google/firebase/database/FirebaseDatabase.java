// Stand-in for the Firebase Realtime Database client (the game's server can't be had here): one
// in-memory JSON tree per process, shared by every getInstance(), so several activities in one
// process act as several devices on one server. At first use it loads firebase-seed.json from stubs/.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private JSONObject root;

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase-seed.json")) {
                instance = new FirebaseDatabase(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new DatabaseException("Could not load firebase-seed.json: " + e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The value at path: a String, a Number, a Boolean, a JSONObject for a node with children, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String name : path) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
        }
        return node instanceof JSONObject && ((JSONObject) node).length() == 0 ? null : node;
    }

    /** Writes value at path, making the nodes on the way; null removes the node. */
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            // Only removal is ever written at the root: it empties the whole tree.
            root = new JSONObject();
            return;
        }
        try {
            JSONObject node = root;
            for (String name : path.subList(0, path.size() - 1)) {
                JSONObject next = node.optJSONObject(name);
                if (next == null) {
                    next = new JSONObject();
                    node.put(name, next);
                }
                node = next;
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.put(last, value);
            }
        } catch (JSONException e) {
            throw new DatabaseException("Could not write " + value + ": " + e);
        }
    }
}
