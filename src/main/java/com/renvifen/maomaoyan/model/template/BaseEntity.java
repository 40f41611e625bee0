/*
 * Marker base class that only makes its subclasses Serializable with a fixed serial version.
 */
package com.renvifen.maomaoyan.model.template;

import java.io.Serializable;

/**
 * Base of the entities kept in ACache, which stores them serialized.
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
