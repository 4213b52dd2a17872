package com.welrirex.app.bean;

import java.io.Serializable;

/**
 * 实体基类: every list item and cached bean extends it, so it is Serializable and carries an id.
 */
public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
