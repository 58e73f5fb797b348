/*
 * Integer result codes compared against router responses.
 */
package com.soldedex.startv.bean;

public class RouterCode {
    public static final int SUCCESS = 0; //成功
    public static final int PASSWORD_ERROR = 4; //密码错误
}
