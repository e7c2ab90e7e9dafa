/*
 * Shows a printer-setup error message and a try-again control. newInstance stores the message in
 * the arguments bundle. onCreateView binds the views, shows that message and wires the button. If
 * Bluetooth is on, a tap asks the parent fragment to retry through Listener; otherwise it launches
 * the system dialog that asks the user to enable Bluetooth.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.panorama.R;

public class AddPrinterErrorFragment extends Fragment
{
    private static final String EXTRA_BODY_TEXT = "body";

    private Unbinder mUnbinder;

    @BindView(R.id.printer_setup_try_again)
    public View mTryAgain;

    @BindView(R.id.printer_setup_error_body_text)
    public TextView errorTextView;

    public AddPrinterErrorFragment()
    {
        // NOP
    }

    /**
     * Use this rather than the empty constructor, because onCreateView reads the body text from
     * the arguments this factory sets.
     */
    public static AddPrinterErrorFragment newInstance(String message)
    {
        AddPrinterErrorFragment fragment = new AddPrinterErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BODY_TEXT, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface Listener
    {
        void onRequestTryAgain();
    }

    /**
     * Returns the parent fragment when it implements Listener and null otherwise, so a try-again
     * tap does nothing in any other host.
     */
    private Listener getListener()
    {
        if (getParentFragment() instanceof Listener)
            return (Listener) getParentFragment();
        else
            return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.fragment_add_printer_error, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        errorTextView.setText(getArguments().getString(EXTRA_BODY_TEXT));
        // A tap while Bluetooth is off only asks the user to enable it, using request code 1020;
        // no retry is signalled on that tap.
        mTryAgain.setOnClickListener(view -> {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled())
            {
                AddPrinterErrorFragment.Listener listener = getListener();
                if (listener != null)
                    listener.onRequestTryAgain();
            }
            else
            {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1020);
            }
        });
        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; the next onCreateView binds them
        // again.
        mUnbinder.unbind();
    }
}
