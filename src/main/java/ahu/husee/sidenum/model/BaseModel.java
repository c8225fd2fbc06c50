/*
 * Serializable base adding an error code and a preset network-error message to every model.
 */
package ahu.husee.sidenum.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String errorCode;
	public String errorInfo = "网络连接异常，请重新登陆!";

}
