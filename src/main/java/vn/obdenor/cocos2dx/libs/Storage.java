package vn.obdenor.cocos2dx.libs;

import android.os.Environment;

import java.io.File;

public class Storage
{
    /**
     * Returns the absolute path of the folder under external storage, creating it if needed, or
     * null when storage is not mounted. The mkdirs result is not checked.
     */
    public static String requestCreateFolderExternalStorage(String path)
    {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        File tempDir = null;
        if (sdCardExist)
        {
            File sdDir = Environment.getExternalStorageDirectory();
            tempDir = new File(sdDir, path);
        }
        // When storage is not mounted there is no folder to create.
        if (tempDir == null)
        {
            return null;
        }
        if (!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        return tempDir.getAbsolutePath();
    }
}
