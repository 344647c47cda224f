/*
 * Keeps one app-wide string, temPlano, in the Application object, read and set by its two methods.
 */
package com.renretra.eununca;

import android.app.Application;

public class uni extends Application {

    private String temPlano;
    public String getSomeVariable() {
        return temPlano;
    }
    public void setSomeVariable(String temPlano) {
        this.temPlano = temPlano;
    }
}
