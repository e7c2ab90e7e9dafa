package com.hp.impulse.panorama.imagesource;

import androidx.fragment.app.Fragment;

/**
 * Fragment for logging into a {@link ImageSource}
 *
 */
public abstract class LoginFragment extends Fragment
{

    /**
     * Return a request which will result with the {@link ImageSource}'s
     * login token.
     *
     * @return
     */
    public abstract Request<String> getRequest();

}
