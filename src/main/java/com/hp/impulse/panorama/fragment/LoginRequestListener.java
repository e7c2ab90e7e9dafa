/*
 * Callback for asking a host to log in to or out of an image source identified by its integer type
 * id. EmptyLoginRequestListener implements both calls as no-ops.
 */
package com.hp.impulse.panorama.fragment;

public interface LoginRequestListener {

    public void onLoginRequest(int imageSourceTypeId);

    public void onLogoutRequest(int imageSourceTypeId);

    public static class EmptyLoginRequestListener implements LoginRequestListener {
		@Override
		public void onLoginRequest(int imageSourceTypeId) { /*Empty Listener*/
		}

		@Override
		public void onLogoutRequest(int imageSourceTypeId) { /*Empty Listener*/
		}
	}
}
