/*
 * Copies every file in the files_to_copy asset folder into a fixed directory on external storage
 * when its button is tapped. An AsyncTask does the copying off the UI thread while a horizontal
 * progress dialog shows a percentage. The click handler creates the dialog and starts the task.
 * The task copies files one at a time and publishes progress, onProgressUpdate moves the dialog's
 * bar, and onPostExecute closes the dialog and reports the outcome. The progress field is shared
 * by the activity, the task's UI-thread callbacks and onDestroy.
 */
package com.landavik.cr78kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class loader extends Activity {
	private static final String TAG = loader.class.getSimpleName();
    /**
     * The source path is relative to the assets root, while the target is absolute; each listed
     * filename is joined to both with '/', so a copy keeps its asset name.
     */
    private final String


            SOURCE_ASSET_DIR = "files_to_copy",
 TARGET_SDCARD_DIR = "/sdcard/MPA/samples/cr78kit";
    private MediaPlayer mpButtonClick;
    /**
     * Each tap replaces this with a fresh dialog, and later callbacks of a task read whichever
     * dialog the field holds at that moment.
     */
    private ProgressDialog progress;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);

         mpButtonClick = MediaPlayer.create(this, R.raw.bsound5);

		 final Button button = findViewById(R.id.btnnn);

		 button.setOnClickListener(new View.OnClickListener() {
		
				public void onClick(View v) {

				    startCopyingFiles();
					 
					 mpButtonClick.start();
					 
				}
	
			});
         
     }

    @Override
    protected void onDestroy() {
        if (mpButtonClick != null) mpButtonClick.release();
        // Dismissed while its window is still attached, so a copy that ends later finds it closed.
        if (progress != null) progress.dismiss();
        super.onDestroy();
    }

	        /**
	         * Builds and shows the dialog first, then launches a new AsyncTask, so the dialog
	         * exists before any progress or completion callback runs.
	         */
	        private void startCopyingFiles() {

                //display progress dialog
                progress = new ProgressDialog(this);
                progress.setMessage("Copying files");
                progress.setProgress(0);
                progress.setMax(100);
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The dialog cannot be closed with the back key, so it stays up until
                // onPostExecute or onDestroy dismisses it.
                progress.setCancelable(false);
                progress.show();

                //do files copying
                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            //create target dir if not exists
                            File targetDir = new File(TARGET_SDCARD_DIR);
                            // The result of mkdirs is ignored; if the directory is still missing,
                            // the FileOutputStream below throws and the task returns false.
                            targetDir.mkdirs();

                            //total amount of files
                            AssetManager assets = getAssets();
                            String[] filenames = assets.list(SOURCE_ASSET_DIR);
                            // With an empty asset folder the loop never runs, so the percentage
                            // division below never divides by zero and the task reports success.
                            int filesAmount = filenames.length;
                            int filesCopied = 0;
                            byte[] buf = new byte[1024];

                            //copy the files
                            for (String filename : filenames) {
                                //open input stream for the file in the assets
                                InputStream input = assets.open(SOURCE_ASSET_DIR + '/' + filename);
                                // The nested finally blocks close the output and then the input,
                                // even when a read or write throws; the exception still reaches
                                // the outer catch.
                                try {
                                    //create output file stream for copy
                                    String outFilename = TARGET_SDCARD_DIR + '/' + filename;
                                    FileOutputStream output = new FileOutputStream(outFilename);

                                    //copying
                                    try {
                                        int len = 0;
                                        for (;;) {
                                            len = input.read(buf);
                                            // read returns -1 at end of stream, which ends the
                                            // copy loop.
                                            if (len <= 0) {
                                                break;
                                            }
                                            output.write(buf, 0, len);
                                        }
                                    } finally {
                                        output.close();
                                    }
                                } finally {
                                    input.close();
                                }

                                //we've copied one more file - report progress
                                filesCopied++;
                                // Multiplying before dividing keeps integer precision, and the
                                // result rounds down; for example, three files give 33, 66, then
                                // 100.
                                int percentCompleted = filesCopied * 100 / filesAmount;
                                publishProgress(percentCompleted);
                                // Pauses one second after each file, so n files take at least n
                                // seconds.
                                Thread.sleep(1000);
                            }
                            return true;
                        } catch (Throwable t) {
                            Log.e(TAG, "Error copying files", t);
                        }

                        return false;
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        // Each publishProgress call sends a single value, so only the first
                        // element is read.
                        int percentCompleted = values[0];
                        progress.setProgress(percentCompleted);
                    }

                    @Override
                    protected void onPostExecute(Boolean resultOk) {
                        // Runs on the UI thread after doInBackground returns, which makes it safe
                        // to touch the dialog and show a Toast or alert here.
                        progress.dismiss();
                        if (resultOk) {
                            Toast.makeText(loader.this, "Copying successful",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            new AlertDialog.Builder(loader.this)
                                    .setTitle("Files not copied")
                                    .setMessage("Failed to copy the files").show();
                        }
                    }
                }.execute();
            }
	
	}
