/*
 * Runs an import of the checked videos off the UI thread. onPreExecute shows the fragment's
 * progress dialog, doInBackground calls importSelected, and onPostExecute calls onImportFinished
 * whatever result came back.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.AsyncTask;

class ImportTask extends AsyncTask<Void, Void, Boolean> {

    final PrivateVideoImportFragment fragment;

    ImportTask(PrivateVideoImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        this.fragment.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fragment.importSelected();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        this.fragment.onImportFinished();
    }
}
