/*
 * A persisted row linking a file URL to a local path, with a download id and an integer status.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "ZFileUrl")
public class ZFileUrl extends Model {
    @Column(name = "fileUrl")
    public String fileUrl;
    @Column(name = "filePath")
    public String filePath;
    @Column(name = "downloadId")
    public long downloadId;
    @Column(name = "downloadStatus")
    public int downloadStatus;

    public ZFileUrl() {
    }
    /**
     * With this constructor downloadId and downloadStatus stay at their default 0.
     */
    public ZFileUrl(String fileUrl, String filePath) {
        this.fileUrl = fileUrl;
        this.filePath = filePath;
    }

    public ZFileUrl(String fileUrl, String filePath, long downloadId, int downloadStatus) {
        this.fileUrl = fileUrl;
        this.filePath = filePath;
        this.downloadId = downloadId;
        this.downloadStatus = downloadStatus;
    }
}
