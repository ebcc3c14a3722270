/*
 * Deletes the file whose path is cached under install_recorderapk once the package
 * com.taldevia.mldz.recorder is added or replaced. The deletion runs in an AsyncTask, off the main
 * thread.
 */
package com.taldevia.mile.app.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.taldevia.mile.app.utils.ACache;

import java.io.File;

public class AppInstallReceiver extends BroadcastReceiver {
    private ACache aCache;

    @TargetApi(3)
    @Override
    public void onReceive(Context context, Intent intent) {
        aCache = ACache.get(context);
        String  path= (String) aCache.getAsString("install_recorderapk");
        // With no cached path nothing else is checked, so other install events cost only the cache
        // read.
        if (path!=null){
            String tempAction = intent.getAction();
            if (tempAction.equals(Intent.ACTION_PACKAGE_ADDED) || tempAction.equals(Intent.ACTION_PACKAGE_REPLACED)){
                // For package broadcasts the data URI has the form package:<name>, so the
                // scheme-specific part is the package name.
                String s = intent.getData().getSchemeSpecificPart();
                if ("com.taldevia.mldz.recorder".equals(s)){
                    new DeleteFIleTask(path).execute();
                }
            }
        }
    }
    @TargetApi(3)
    private class DeleteFIleTask extends AsyncTask{
        private String path;

        public DeleteFIleTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            File file=new File(path);
            // The boolean result of delete is ignored.
            file.delete();
            return null;
        }
    }

}
