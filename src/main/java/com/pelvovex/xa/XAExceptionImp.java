package com.pelvovex.xa;

import javax.transaction.xa.XAException;

/**
 * XAException carrying both a reason and the XA error code.
 */
public class XAExceptionImp extends XAException {
	private static final long serialVersionUID = 1L;

	public XAExceptionImp(int xaCode, String reason) {
		super(reason);
		this.errorCode = xaCode;
	}
}
