/*
 * Empty type; an instance carries no data and only signals a refresh.
 */
package com.welrirex.app.bean;

public class RefreshEvent {
    // 此类只是通知刷新，不需要字段
}
