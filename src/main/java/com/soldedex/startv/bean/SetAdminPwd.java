/*
 * Holds an old and a new admin password, both fixed at construction, and turns itself into JSON
 * through JsonUtil.objectToJson.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.soldedex.startv.util.JsonUtil;

/**
 * A change of the router's admin password: the old one, which the router checks, and the new one.
 */
public class SetAdminPwd {

    /**
     * A Jackson mapper with default visibility skips package-private fields. The annotation makes
     * it include this field under exactly the key shown.
     */
    @JsonProperty(value = "oldPassword")
    String oldPassword;
    @JsonProperty(value = "newPassword")
    String newPassword;

    public SetAdminPwd(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String toJSONString() {
        return JsonUtil.objectToJson(this);
    }
}
