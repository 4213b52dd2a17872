package com.welrirex.app.bean;

import java.io.Serializable;

/**
 * 请求结果: held by BaseSearchListFragment, no member of it is read.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;
}
