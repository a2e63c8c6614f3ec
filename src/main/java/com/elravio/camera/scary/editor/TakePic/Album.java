package com.elravio.camera.scary.editor.TakePic;

import android.os.Environment;

import java.io.File;

public final class Album extends Album_Storage {

    @Override
    public File getAlbumStorageDir(String albumName) {
        // Album folder inside the shared public pictures directory; not created here.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        return  file;
    }
}
