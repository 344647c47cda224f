/*
 * Shows the activity_buy layout and keeps a reference to the PAGAS child of the database root,
 * built by the field initializer when the activity object is constructed, before onCreate.
 */
package com.renretra.eununca;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class buy extends Activity {
    DatabaseReference database;
    DatabaseReference myRef = (database = FirebaseDatabase.getInstance().getReference()).child("PAGAS");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);



    }
}
