/*
 * Holds the 529 reply: code, msg and a plain list of strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

public class M529Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public List<String> data;
}
