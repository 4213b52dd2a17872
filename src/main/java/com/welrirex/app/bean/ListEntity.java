/*
 * Contract for serializable containers that expose a list of Entity subtypes.
 */
package com.welrirex.app.bean;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Entity> extends Serializable {
	public abstract List<T> getList();

}
