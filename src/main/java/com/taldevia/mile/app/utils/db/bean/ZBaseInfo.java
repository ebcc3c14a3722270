/*
 * Stores an active flag as text and exposes it as a boolean.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/*
* 用户基本信息表
* */
@Table(name = "ZBaseInfo")
public class ZBaseInfo extends Model {

    @Column(name = "isActive")
    public String isActive;

    /**
     * True only for exactly "1"; null, "0" or any other text reads as false.
     */
    public boolean getIsActive(){
        return "1".equals(this.isActive);
    }
    public void setIsActive(boolean isActive) {
        if(isActive){
            this.isActive="1";
        }else{
            this.isActive="0";
        }
    }
}
