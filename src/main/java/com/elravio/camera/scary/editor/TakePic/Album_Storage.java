/*
 * Abstract contract that maps an album name to its storage directory File.
 */
package com.elravio.camera.scary.editor.TakePic;

import java.io.File;

public abstract class Album_Storage {
    public abstract File getAlbumStorageDir(String albumName);
}
