package com.nornera.android.location.authentication;

import com.nornera.android.core.annotations.ApiAccess;

/**
 * Interface used to notify callbacks about user authentication requests.
 */
@ApiAccess
public interface AuthenticationRegisterListener
{

	/**
	 * This method is called when user authentication is done successfully.
	 */
	void onSuccess();

	/**
	 * This method is called when user authentication fails.
	 */
	void onFailure();
}
