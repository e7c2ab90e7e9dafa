/*
 * Reports network changes to its host activity. In onResume it registers a receiver for the
 * connectivity action, and each broadcast asks NetworkUtil whether a network is available, then
 * calls internetConnected or internetDisconnected. The host must implement InternetListener;
 * onAttach and onResume both check this and throw ClassCastException otherwise. onPause undoes
 * onResume by clearing the listener and unregistering.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class DetectConnectivityFragment extends Fragment {

  public static final String DETECT_CONNECTIVITY_FRAGMENT = "DetectConnectivityFragment";
  private Activity activity;
  private InternetListener internetListener;

  /**
   * Registered in onResume and unregistered in onPause, the same window in which internetListener
   * is set.
   */
  private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      checkForInternet();
    }
  };

  public boolean isNetworkAvailable() {
    return NetworkUtil.isNetworkAvailable(getContext());
  }

  /**
   * Each check calls exactly one of the two listener methods.
   */
  private void checkForInternet() {
    if (isNetworkAvailable()) {
      internetListener.internetConnected();
    } else {
      internetListener.internetDisconnected();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (Activity) context;
    try {
      internetListener = (InternetListener) activity;
    } catch (ClassCastException e) {
      Log.e("SPROCKET_LOG","DetectConnectivityFragment:onAttach:55 must implement InternetListener");
      throw new ClassCastException(activity.toString() + " must implement InternetListener");
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The listener is cleared first and the receiver unregistered right after, on the same
    // activity it was registered with.
    internetListener = null;
    activity.unregisterReceiver(networkStateReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Read again because onPause set it to null.
      internetListener = (InternetListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement internetListener");
    }

    // Registering on the activity means onPause must unregister from that same activity.
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    activity.registerReceiver(networkStateReceiver, filter);
  }

  public interface InternetListener {
    public void internetConnected();
    public void internetDisconnected();
  }

}
