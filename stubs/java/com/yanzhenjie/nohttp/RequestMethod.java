/*
 * Stand-in for the NoHttp library's request methods (see NoHttp).
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET
}
