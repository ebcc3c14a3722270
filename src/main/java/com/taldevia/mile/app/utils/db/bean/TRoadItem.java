package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * One step of the star road: the level, the popularity (mixing) it needs, its title and the
 * picture, stored at position paixu of the server list.
 */
@Table(name = "TRoadItem")
public class TRoadItem extends Model
{
    /**
     * Foreign key column that getMany in TRoadInfo reads.
     */
    @Column(name = "TRoadInfo")
    public TRoadInfo tRoadInfo;
    @Column(name = "_id")
    public int _id;
    /**
     * Position in the server list. Nothing here sorts by it.
     */
    @Column(name = "paixu")
    public int paixu;
    @Column(name = "level")
    public int level;
    /**
     * Popularity needed for this level.
     */
    @Column(name = "mixing")
    public int mixing;
    @Column(name = "chengwei")
    public String chengwei;// 称谓
    @Column(name = "url")
    public String url;
    @Column(name = "iconUrl")
    public String iconUrl;
    @Column(name = "imgUrl")
    public String imgUrl;
    /**
     * Filled after imgUrl is downloaded. Read it, not imgUrl, for the local picture.
     */
    @Column(name = "imgPath")
    public String imgPath;// 下载后的本地路径
    @Column(name = "img_width")
    public int img_width;
    @Column(name = "img_height")
    public int img_height;
}
