/*
 * Inflates the fragment_empty layout into the container without attaching it, and adds no other
 * behaviour.
 */
package com.hp.impulse.panorama.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;

public class EmptyFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_empty, container, false);
  }

}
