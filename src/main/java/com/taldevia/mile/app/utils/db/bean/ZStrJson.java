/*
 * Pairs a type key with a JSON string; the string is stored as given, without parsing or
 * validation here.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/*
* 按 type 存放 json 字符串
* */
@Table(name = "ZStrJson")
public class ZStrJson extends Model {

    @Column(name = "type")
    public String type;
    @Column(name = "json")
    public String json;


    public ZStrJson() {

    }

    public ZStrJson(String type, String json) {
        this.type = type;
        this.json = json;
    }

}
