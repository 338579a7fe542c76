/*
 * Background task that does no work and always yields null.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;

public class GetAreaTask extends AsyncTask<Object, Integer, String> {

    @Override
    protected String doInBackground(Object... arg0) {
        return null;
    }

}
