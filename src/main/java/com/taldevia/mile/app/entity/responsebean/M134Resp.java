package com.taldevia.mile.app.entity.responsebean;

/**
 * 用户基本信息修改
 */
public class M134Resp extends BaseResponseBean {
    /**
     * Holds only type, uid and a field name and value pair; there is no code or msg.
     */
    public String type;
    /**
     * mileidentity:米乐币/钻石/女神币/成就等级/参与约会/个性签名/昵称/完善资料/出生日期
     * gdentity:本地经验/全民经验/总经验/升级还需经验
     * authentity: 实名认证状态 /绑定银行卡状态
     * isauth:未实名认证/正在认证中/已拒绝/已认证
     * isbandbankcard:未绑定/已绑定
     * cashentity:冻结金额/可提现金额
     * blankentity:存好友/追女生榜排名
     */
    public String uid;
    /**
     * 返回字段
     */
    public String field_name;
    /**
     * 值
     */
    public String field_value;
}
