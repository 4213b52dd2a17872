/*
 * Empty type; an instance carries no data and only signals a search refresh.
 */
package com.welrirex.app.bean;

public class RefreshSearchEvent {
    // 此类只是通知刷新，不需要字段
}
