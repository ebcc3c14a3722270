/*
 * A persisted boolean flag; the no-argument constructor leaves isFirstOpen false, while the other
 * sets it explicitly.
 */
package com.taldevia.mile.app.utils.db.bean;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/*
* 本地信息是否初始化
* */
@Table(name = "ZFirstOpenApp")
public class ZFirstOpenApp extends Model {

    @Column(name = "isFirstOpen")
    public boolean isFirstOpen;

    public ZFirstOpenApp() {

    }

    public ZFirstOpenApp(boolean isFirstOpen) {
        this.isFirstOpen = isFirstOpen;
    }
}
