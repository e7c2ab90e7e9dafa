/*
 * Shows a list of DeviceOption values as text rows, with a check mark on the selected one, working
 * as a single-choice list. A row click clears the selected flag on every option, marks the clicked
 * one, rebinds all rows, and then reports it to the OnOptionClickListener if one is set. The
 * adapter keeps the caller's list reference and sets flags on its DeviceOption objects, so the
 * holder of that list sees selection changes.
 */
package com.hp.impulse.panorama.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.DeviceDetailFragment;
import com.hp.impulse.panorama.model.DeviceOption;
import com.hp.impulse.panorama.view.HPTextView;

import java.util.List;

public class DeviceOptionsAdapter extends RecyclerView.Adapter<DeviceOptionsAdapter.ViewHolder> {

    protected List<DeviceOption> deviceOptions;

    private OnOptionClickListener optionClickListener;

    public DeviceOptionsAdapter(List<DeviceOption> deviceOptions) {
        this.deviceOptions = deviceOptions;
    }

    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_options_single_radio, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceOption deviceOption = deviceOptions.get(position);
        // Row text comes from DeviceDetailFragment using the application context rather than the
        // row's own context.
        holder.textView.setText(DeviceDetailFragment.getStringValueFromDeviceOption(ApplicationController.getApplicationControlerContext(), deviceOption));

        if (deviceOption.isSelected()) {
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return deviceOptions.size();
    }

    /**
     * Clears every option so that, after a click marks one, exactly one stays selected.
     */
    private void resetSelection() {
        for (DeviceOption option : deviceOptions) {
            option.setSelected(false);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(DeviceOption deviceOption);
    }

    /**
     * Kept as an inner class so its click handler can reach the adapter's list, resetSelection and
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private HPTextView textView;
        private ImageView checkImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = (HPTextView) itemView.findViewById(R.id.device_option_text);
            checkImageView = (ImageView) itemView.findViewById(R.id.device_option_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row has no current adapter position, for example while
                    // it is being removed, so the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    resetSelection();

                    DeviceOption deviceOption = deviceOptions.get(position);
                    deviceOption.setSelected(true);

                    // A full rebind is needed because the old check mark may be on any row; the
                    // listener is called afterwards and is skipped when none was set.
                    notifyDataSetChanged();

                    if (optionClickListener != null) {
                        optionClickListener.onOptionClick(deviceOption);
                    }
                }
            });
        }
    }
}
