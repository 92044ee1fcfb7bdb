package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.exception;

/**
 * Failure of a widget-manager operation with its error code (e.g. 106: the config file cannot
 * be parsed).
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(int iErrorCode) {
		super("error code " + iErrorCode);
	}
}
