/*
 * Loads the saved private video list from the app file "PrivateVideoList.db" on a background
 * thread. On the main thread it hands the list to the owner's PrivateVideoStore through setList. A
 * readable file yields its stored list and a missing file yields a new empty ResultList. An
 * unreadable file or any failure yields null, and then the store is not touched.
 */
package com.lanreza.vmplayer.api.cache.privatevideo;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.model.ResultList;

class LoadListTask extends AsyncTask<Void, Object, ResultList> {
    final PrivateVideoLoader owner;

    LoadListTask(PrivateVideoLoader _owner) {
        super();

        owner = _owner;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ResultList doInBackground(Void... args) {
        ResultList findResult = new ResultList();

        try {
            // A null from loadObject counts as not loaded, and the file check below then tells a
            // first run apart from a file that could not be read.
            ResultList loadedObject = (ResultList) ObjectStore.loadObject(owner.manager.getContext(), "PrivateVideoList.db");
            if (loadedObject != null) {
                return loadedObject;
            }
            if (owner.manager.getContext().getFileStreamPath("PrivateVideoList.db").exists()) {
                // the file is there but could not be read: it is left untouched
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            // any other failure also leaves the stored list untouched
            return null;
        }

        // Reached only when nothing was stored yet, so a first run starts the store with an empty
        // ResultList whose items are still null.
        return findResult;
    }

    @Override
    protected void onPostExecute(ResultList result) {
        if (result != null) {
            onLoaded(result);
        }
    }

    protected void onLoaded(ResultList result) {
        ((PrivateVideoStore) owner.manager.getService()).setList(result);
    }
}
