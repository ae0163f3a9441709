package com.belvolor.stock.activity.exception;

/**
 * Turns a server's return code into the exception the screens report.
 */
public class ExceptionUtil {
	public static final int SUCCESS = 0;
	/** the token is unknown or has expired */
	public static final int SSO_ERROR = 10010;
	/** wrong telephone number or password */
	public static final int USERNAME_OR_PWD_ERROR = 10011;
	/** nothing to answer */
	public static final int NO_DATA = 10020;

	/**
	 * Returns for SUCCESS; any other code throws.
	 */
	public static void throwException(int retcode) {
		switch (retcode) {
		case SUCCESS:
			return;
		case SSO_ERROR:
			throw new SSOErrorException("retcode " + retcode);
		case USERNAME_OR_PWD_ERROR:
			throw new UsernameOrPwdException("retcode " + retcode);
		default:
			throw new NoDataException("retcode " + retcode);
		}
	}
}
