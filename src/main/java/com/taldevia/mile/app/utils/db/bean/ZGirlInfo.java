/*
 * A flat local copy of the profile carried in an M002Resp. The M002Resp constructor copies each
 * value from m002Resp.data into the same-named column, with charm taken from data.Charm. Every
 * column is text, so numeric-looking values such as fans_num or height stay strings as received.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

@Table(name = "ZGirlInfo")
public class ZGirlInfo extends Model {

    /**
     * Not assigned by the M002Resp constructor, so it stays null unless set afterwards.
     */
    @Column(name = "girl_name")
    public String girl_name;
    /**
     * Field id is stored under column girlInfoId; like girl_name it is not filled by the M002Resp
     * constructor.
     */
    @Column(name = "girlInfoId")
    public String id;

    @Column(name = "ranking")
    public String ranking;
    @Column(name = "base_info_pic")
    public String base_info_pic;
    @Column(name = "city")
    public String city;

    @Column(name = "mixing")
    public String mixing;
    @Column(name = "province")
    public String province;
    @Column(name = "show_sketch")
    public String show_sketch;//看点

    @Column(name = "show_video_pic")
    public String show_video_pic;//宣传片封面
    @Column(name = "detail_address")
    public String detail_address;//省市区
    @Column(name = "birthday")
    public String birthday;//出生年月
    @Column(name = "physical")
    public String physical;//体重
    @Column(name = "constellation")
    public String constellation;//星座
    @Column(name = "sex")
    public String sex;//性别
    @Column(name = "location")
    public String location;//国家
    @Column(name = "districtf")
    public String districtf;//地区
    @Column(name = "profession")
    public String profession;//职业
    /**
     * Kept as text, so sorting by it compares strings: "9" comes after "10".
     */
    @Column(name = "fans_num")
    public String fans_num;//粉丝数量
    @Column(name = "jingyan")
    public String jingyan;
    @Column(name = "girl_nname")
    public String girl_nname;//姐姐昵称
    @Column(name = "height")
    public String height;//身高
    @Column(name = "photo_nums")
    public String photo_nums;
    @Column(name = "mid")
    public String mid;

    @Column(name = "makings")
    public String makings;//爱好
    @Column(name = "head")
    public String head;//头像
    @Column(name = "online_status")
    public String online_status;
    @Column(name = "signature")
    public String signature;//签名
    @Column(name = "mob")
    public String mob;//手机号
    @Column(name = "show_video")
    public String show_video;//宣传片
    @Column(name = "acqierement")
    public String acqierement;//主播属性
    @Column(name = "charm")
    public String charm;
    @Column(name = "lack_jingyan")
    public String lack_jingyan;
    @Column(name = "week_ranking")
    public String week_ranking;
    @Column(name = "sanwei")
    public String sanwei;
    @Column(name = "mi_level")
    public String mi_level;

    /**
     * Leaves every column null.
     */
    public ZGirlInfo() {

    }

    /**
     * m002Resp and m002Resp.data must be non-null, otherwise the first read throws
     * NullPointerException; individual null values are copied through as null.
     */
    public ZGirlInfo(M002Resp m002Resp) {
        this.show_video_pic = m002Resp.data.show_video_pic;
        this.detail_address = m002Resp.data.detail_address;
        this.birthday = m002Resp.data.birthday;
        this.physical = m002Resp.data.physical;
        this.constellation = m002Resp.data.constellation;
        this.sex = m002Resp.data.sex;
        this.location = m002Resp.data.location;
        this.districtf = m002Resp.data.districtf;
        this.profession = m002Resp.data.profession;
        this.fans_num = m002Resp.data.fans_num;
        this.jingyan = m002Resp.data.jingyan;
        this.girl_nname = m002Resp.data.girl_nname;
        this.height = m002Resp.data.height;
        this.photo_nums = m002Resp.data.photo_nums;
        this.mixing = m002Resp.data.mixing;
        this.province = m002Resp.data.province;
        this.show_sketch = m002Resp.data.show_sketch;
        this.makings = m002Resp.data.makings;
        this.head = m002Resp.data.head;
        this.online_status = m002Resp.data.online_status;
        this.signature = m002Resp.data.signature;
        this.mob = m002Resp.data.mob;
        this.show_video = m002Resp.data.show_video;
        this.acqierement = m002Resp.data.acqierement;
        // The source field is Charm with a capital C, unlike the lowercase column here.
        this.charm = m002Resp.data.Charm;
        this.lack_jingyan = m002Resp.data.lack_jingyan;
        this.week_ranking = m002Resp.data.week_ranking;
        this.sanwei = m002Resp.data.sanwei;
        this.mi_level = m002Resp.data.mi_level;
        // The order of these assignments carries no dependency, since each line reads only
        // m002Resp.data.
        this.mid = m002Resp.data.mid;
        this.ranking = m002Resp.data.ranking;
        this.base_info_pic=m002Resp.data.base_info_pic;
        this.city=m002Resp.data.city;
    }
}
