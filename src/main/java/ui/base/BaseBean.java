/*
 * Empty serializable base type with a fixed serialVersionUID for subclasses to extend.
 */
package ui.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

}
