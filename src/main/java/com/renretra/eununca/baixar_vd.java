/*
 * Shows the activity_baixar_vd layout and, through baba, opens one fixed web address with whatever
 * app handles ACTION_VIEW for it.
 */
package com.renretra.eununca;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class baixar_vd extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baixar_vd);


    }

    /**
     * Takes the tapped View, which it ignores, and launches the view intent.
     */
    public void baba(View view) {
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://bit.ly/baixar_vd"));
        startActivity(viewIntent);

    }
}
