/*
 * Stores settings twice: in a properties file, where key and value are encrypted with
 * AESencryption and the value gets a device-derived prefix, and in the app's SharedPreferences
 * under the plain key. reloadProperties picks the file, on external storage when it is writable
 * and otherwise under the cache directory, and loads it. getStringValue reloads the file on every
 * call and prefers the file entry, falling back to SharedPreferences. The boolean and int getters
 * and setters convert through the string forms.
 */
package vn.selriza.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Quản lý PREFERENCE của một game
 */
public class GamePreferenceManager
{
    /**
     * Loaded file contents; null when the file was missing or failed to load, which sends reads to
     * SharedPreferences.
     */
    private Properties mPropertiesValue;
    private File mFileData;
    /**
     * Used as a folder segment in the storage paths.
     */
    private String mstrPackageName;
    private Context mContext;
    /**
     * Names both the properties file and the SharedPreferences file.
     */
    private String mName;

    /**
     * 
     * @param ctx
     * @param strPackageName
     *        THƯ MỤC CỦA GAME THẬN CHÍ CÓ THỂ LÀ TÊN CỦA LỚP MAIN
     * @param strNamePre
     *        đặt tên cho file Properties để compatiable với các game cũ
     */
    public GamePreferenceManager(Context ctx, String strPackageName,
        String strNamePre)
    {
        mContext = ctx;
        mstrPackageName = strPackageName;
        mName = strNamePre;
        // Picks and loads the file at once so the getters and setters have a target.
        reloadProperties();
    }

    public void reloadProperties()
    {
        if (hasExtarnalStorage())
            mFileData = getExternalFile();
        else
            mFileData = new File(mContext.getCacheDir().toString()
                + mstrPackageName);
        if (mFileData.exists())
        {
            mPropertiesValue = new Properties();
            try
            {
                mPropertiesValue
                    .load(new FileInputStream(mFileData));
            } catch (Exception e)
            {
                // A failed load leaves no properties, so reads fall back to SharedPreferences.
                mPropertiesValue = null;
            }
        } else
            try
            {
                // A missing file is created empty but not loaded in this call; the next reload
                // loads it as an empty set.
                mPropertiesValue = null;
                // create folder
                mFileData.getParentFile().mkdirs();
                mFileData.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
    }

    private File getDataFile()
    {
        return new File(Environment
            .getDataDirectory()
            + "/"
            + mstrPackageName
            + "/." + mName + ".properties");
    }

    private boolean hasDataDir()
    {
        File f = Environment.getDataDirectory();
        return f.exists() && f.canWrite() ? true : false;
    }

    private File getExternalFile()
    {
        // Example: package a.b and name VH give the external storage root followed by
        // /.data/a.b/VH.properties.
        String str = Environment.getExternalStorageDirectory()
            + "/.data/"
            + mstrPackageName
            + "/" + mName + ".properties";
        return new File(str);
    }

    private boolean hasExtarnalStorage()
    {
        File storageDirectory = Environment
            .getExternalStorageDirectory();
        if (storageDirectory != null && storageDirectory.exists()
            && storageDirectory.canWrite())
            return true;
        return false;
    }

    public void saveValue(String key, int value)
    {
        // Ints are stored as decimal text, which getIntValue parses back.
        saveValue(key, "" + value);
    }

    /**
     * gấy ra mã idế của máy ta sẽ thêm giá trị này vào đầu của 1 chuỗi xem giá
     * trị này có dúng với máy saukhi nhập liệu khác...
     * 
     * @return
     */
    private String getUniqueID()
    {
        // A fixed prefix followed by one digit per Build field, each the field's length mod 10.
        // With 13 fields the result is always 18 characters; a 12-character BOARD contributes the
        // digit 2.
        String str = "game9";
        str += Build.BOARD.length() % 10 + "";
        str += Build.BRAND.length() % 10 + "";
        str += Build.CPU_ABI.length() % 10 + "";
        str += Build.DEVICE.length() % 10 + "";
        str += Build.DISPLAY.length() % 10 + "";
        str += Build.HOST.length() % 10 + "";
        str += Build.ID.length() % 10 + "";
        str += Build.MANUFACTURER.length() % 10 + "";
        str += Build.MODEL.length() % 10 + "";
        str += Build.PRODUCT.length() % 10 + "";
        str += Build.TAGS.length() % 10 + "";
        str += Build.TYPE.length() % 10 + "";
        str += Build.USER.length() % 10 + "";
        return str;
    }

    private void saveValueToPreference(String key, String value)
    {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously.
        SharedPreferences preference = mContext.getSharedPreferences(
            mName, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveValue(String key, String value)
    {
        try
        {
            // Key and value are encrypted separately, and the device prefix goes in front of the
            // encrypted value so getStringValue can strip it by length.
            mPropertiesValue
                .setProperty(AESencryption.encrypt(key), getUniqueID()
                    + AESencryption.encrypt(value));
            // The whole property set is rewritten to the file on each save.
            mPropertiesValue.save(new FileOutputStream(mFileData), null);
        } catch (Exception e)
        {
        }
        // The plain value also goes to SharedPreferences, and this runs even when the file write
        // threw.
        saveValueToPreference(key, value);
    }

    public void saveValue(String key, boolean bBooleanValue)
    {
        String strBoolValue = "false";
        if (bBooleanValue == true)
            strBoolValue = "true";
        saveValue(key, strBoolValue);
    }

    public boolean getBooleanValue(String key, boolean bDefaultValue)
    {
        boolean bBooleanValue = bDefaultValue;
        String strBoolvalue = getStringValue(key, null);
        if (strBoolvalue != null)
            bBooleanValue = strBoolvalue.equals("true") ? true : false;
        return bBooleanValue;
    }

    public int getIntValue(String key, int defaultValue)
    {
        String strLevel = getStringValue(key, null);
        // Nothing found as a string in either store, so a value saved as an int in
        // SharedPreferences is tried last.
        if (strLevel == null)
        {
            SharedPreferences preference = mContext
                .getSharedPreferences(mName, 0);
            // kiểm tra xem nó có rỗng hay không
            String value = preference.getString(key, null);
            if (value == null)
                defaultValue = preference.getInt(key, defaultValue);
        } else
            defaultValue = Integer.parseInt(strLevel);
        return defaultValue;
    }

    public String getStringValue(String key, String defaultVal)
    {
        String temp = defaultVal;
        try
        {
            // Re-reading on each call picks up writes made since the manager was built.
            reloadProperties();
            if (mPropertiesValue != null)
            {
                // encoder
                String strValue = mPropertiesValue
                    .getProperty(AESencryption.encrypt(key));
                // decoder
                if (strValue == null)
                {
                    SharedPreferences preference = mContext
                        .getSharedPreferences(mName, 0);
                    // kiểm tra xem nó có rỗng hay không
                    String value = preference.getString(key, defaultVal);
                    if (value != null)
                        temp = value;
                } else
                {
                    // cắt bỏ mã hàm để lấy chuỗi
                    strValue = strValue.substring(getUniqueID().length());
                    temp = AESencryption.decrypt(strValue);
                }
            } else
            {
                SharedPreferences preference = mContext
                    .getSharedPreferences(mName, 0);
                // kiểm tra xem nó có rỗng hay không
                String value = preference.getString(key, defaultVal);
                if (value != null)
                    temp = value;
            }
        } catch (Exception e)
        {
            // Any exception, such as a failed decrypt, leaves the default as the result.
            e.printStackTrace();
        }
        return temp;
    }
}
