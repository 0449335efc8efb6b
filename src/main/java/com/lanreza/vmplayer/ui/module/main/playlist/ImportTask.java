package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.AsyncTask;

/**
 * Adds the ticked songs off the UI thread. onPostExecute shows the result toast and closes the
 * fragment after any finished run, whatever importSelected returned.
 */
class ImportTask extends AsyncTask<Void, Void, Boolean> {

    final PlaylistImportFragment owner;

    ImportTask(PlaylistImportFragment fragment) {
        owner = fragment;
    }

    @Override
    protected void onPreExecute() {
        owner.importDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return owner.importSelected();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (owner.importResultTips != 0) {
            owner.showLongToast(owner.importResultTips);
        }
        owner.clearSelection();
        owner.importDialog.dismiss();
        owner.fragmentManager.popBackStack();
    }

}
