package com.taldevia.mile.app.utils.db;

import com.orm.Model;
import com.orm.query.Delete;
import com.orm.query.Select;
import com.taldevia.mile.app.utils.db.bean.ZBaseInfo;
import com.taldevia.mile.app.utils.db.bean.ZFileUrl;
import com.taldevia.mile.app.utils.db.bean.ZM515Data;
import com.taldevia.mile.app.utils.db.bean.ZStrJson;

import java.util.List;

/**
 * Static table access shared by the screens: the json strings kept by type (ZStrJson), the
 * downloaded file of each url (ZFileUrl), the activation flag (ZBaseInfo) and the chat room
 * members (ZM515Data).
 */
public class DbDaos
{
    /********** ZStrJson **********/

    public static void saveDbJSON(ZStrJson strJson)
    {
        // A null row is ignored, not saved.
        if (strJson != null)
        {
            strJson.save();
        }
    }

    /**
     * The json saved under type (callers delete before saving, so there is one), or null.
     */
    public static String getDbJSON(String type)
    {
        // The type is bound through the placeholder, not pasted into the SQL. If no row matches,
        // this returns null.
        ZStrJson row = new Select().from(ZStrJson.class).where("type = ?", type).executeSingle();
        return row == null ? null : row.json;
    }

    public static void delDbJSON(String type)
    {
        new Delete().from(ZStrJson.class).where("type = ?", type).execute();
    }

    /********** ZFileUrl **********/

    public static void saveDbFilePath(ZFileUrl fileUrl)
    {
        if (fileUrl != null)
        {
            fileUrl.save();
        }
    }

    public static ZFileUrl getDbFileByUrl(String url)
    {
        return new Select().from(ZFileUrl.class).where("fileUrl = ?", url).executeSingle();
    }

    /**
     * The local path stored for url, or "" when the url has no row.
     */
    public static String getDbFilePathByUrl(String url)
    {
        ZFileUrl row = getDbFileByUrl(url);
        // A row whose filePath is null also yields "".
        if (row == null || row.filePath == null)
        {
            return "";
        }
        return row.filePath;
    }

    /**
     * Records the finished download of url: its local path and status (1 = done).
     */
    public static void updateDbFilePath(String url, String filePath, int downloadStatus)
    {
        // This reuses the url's row when there is one, so calls made only through here keep one
        // row per url. saveDbFilePath always adds a new row.
        ZFileUrl row = getDbFileByUrl(url);
        if (row == null)
        {
            // The path is set again just below, so new and existing rows end up the same.
            row = new ZFileUrl(url, filePath);
        }
        row.filePath = filePath;
        row.downloadStatus = downloadStatus;
        row.save();
    }

    public static void delDbFileByUrl(String url)
    {
        new Delete().from(ZFileUrl.class).where("fileUrl = ?", url).execute();
    }

    /**
     * Forgets every downloaded file (the files themselves are deleted by the caller).
     */
    public static void clearDbFilePath()
    {
        new Delete().from(ZFileUrl.class).execute();
    }

    /********** ZBaseInfo **********/

    public static ZBaseInfo findActive()
    {
        // Takes whatever row comes first. Returns null when the table is empty.
        return new Select().from(ZBaseInfo.class).executeSingle();
    }

    public static void saveActive(ZBaseInfo baseInfo)
    {
        if (baseInfo != null)
        {
            baseInfo.save();
        }
    }

    /********** common **********/

    public static void deleteAll(Class<? extends Model> table)
    {
        // Empties any model table passed in, with no filter.
        new Delete().from(table).execute();
    }

    /********** ZM515Data **********/

    public static ZM515Data findZM515ByUid(String uid)
    {
        // Returns null when no member has this uid.
        return new Select().from(ZM515Data.class).where("uid = ?", uid).executeSingle();
    }
}
