/*
 * Builds and returns the absolute path of a folder named after the app's app_name string under
 * external storage, creating it when absent, and shows long Snackbar messages on an activity's
 * content view. The public static bitmap field is state that other code can set and read.
 */
package com.elravio.camera.scary.editor.Data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.Snackbar;

import com.elravio.camera.scary.editor.R;

import java.io.File;

public class FilePath {
    public static Bitmap bitmap=null;
    static File filepath;
    static File dir;

    public static String getFilePath(Context context){
        filepath = Environment.getExternalStorageDirectory();
        // java.io.File drops the trailing slash, so the returned path has no final separator and
        // callers must add one before a file name.
        dir = new File(filepath.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/");
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
    public static void ShowSnackBar(String str,Activity activity){
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(android.R.id.content), str, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
